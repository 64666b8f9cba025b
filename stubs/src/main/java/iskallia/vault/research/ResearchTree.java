// Stand-in for iskallia.vault.research.ResearchTree
package iskallia.vault.research;

import java.util.HashSet;
import java.util.Set;

public class ResearchTree {
    private final Set<String> researchesDone = new HashSet<>();

    public boolean isResearched(String research) {
        return researchesDone.contains(research);
    }

    public void research(String research) {
        researchesDone.add(research);
    }
}
