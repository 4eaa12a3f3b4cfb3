/*
 * Posted to the main thread, this task reports to the count callback the sum of the increment
 * callback's amount and this task's amount.
 */
package app.promo;

public class AddGoldTask implements Runnable {
    public final GoldIncrementCallback parent;
    public final Integer amount;

    public AddGoldTask(GoldIncrementCallback parent, Integer amount) {
        this.parent = parent;
        this.amount = amount;
    }

    @Override
    public void run() {
        parent.callback.onCount(parent.amount + amount);
    }
}
