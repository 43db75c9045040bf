/*
 * Entity for one drink entry: a name, an amount and a time. Its id is a boxed Long and may be
 * null, unlike the primitive ids of the other entities here.
 */
package app.data;

public class DrinkWater {

    public Long id;
    public int amount;

    public long time;

    public String name;

    public DrinkWater(Long id, String name, int amount, long time) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.time = time;
    }

    public DrinkWater() {
    }

    public int getAmount() {
        return amount;
    }


    public Long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * getUserId, getCapacity and getUpdateTime return name, amount and time under other names.
     */
    public String getUserId() {
        return name;
    }

    public int getCapacity() {
        return amount;
    }

    public long getUpdateTime() {
        return time;
    }
}
