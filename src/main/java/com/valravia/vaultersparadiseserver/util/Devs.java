/*
 * Keeps a fixed table of names to UUIDs and answers whether a given UUID is one of its values,
 * logging every UUID it is asked about.
 */
package com.valravia.vaultersparadiseserver.util;

import com.google.common.collect.ImmutableMap;

import iskallia.vault.VaultMod;

import java.util.UUID;

public class Devs {
    public static final ImmutableMap<Object, Object> DEVS = new ImmutableMap.Builder<>()
            .put("ExampleDevA", UUID.fromString("b4c17b4e-cfef-4a19-8b41-319567088c84"))
            .put("ExampleDevB", UUID.fromString("7f636a26-aa7d-4a51-8142-72b96575e222"))
            .put("ExampleDevC", UUID.fromString("d1b319db-9a30-4c2a-aa4a-088feaba2341"))
            .put("ExampleDevD", UUID.fromString("717bb1f5-20db-4d7b-bfc0-ea0f5d28e181"))
            .build();

    public static boolean isDeveloper(UUID uuid) {
        VaultMod.LOGGER.info(uuid);

        // The match is made against the UUID values, so the name keys play no part in this check.
        return DEVS.containsValue(uuid);
    }
}
