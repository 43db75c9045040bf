package app.data;

/**
 * Maps to WeightRecordDao. weight and height have no setters and are set through the constructor
 * or the public fields.
 */
public class WeightRecord {

    public long id;
    public float weight;

    public float height;

    public WeightRecord(long id, float weight, float height) {
        this.id = id;
        this.weight = weight;
        this.height = height;
    }

    public WeightRecord() {
    }

    public float getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public float getWeight() {
        return weight;
    }

    public void setId(long id) {
        this.id = id;
    }
}
