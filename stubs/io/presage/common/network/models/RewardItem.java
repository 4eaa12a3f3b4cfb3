// Stand-in for the Ogury Presage SDK: only the members this project calls; no network.
package io.presage.common.network.models;

/** What an opt-in video rewards. */
public class RewardItem {
    private final String name;
    private final String value;

    public RewardItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value + " " + name;
    }
}
