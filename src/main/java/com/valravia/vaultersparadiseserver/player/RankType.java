/*
 * A marker interface shared by the three rank enums.
 */
package com.valravia.vaultersparadiseserver.player;

public interface RankType
{
}
