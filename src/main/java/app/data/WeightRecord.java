package app.data;

/**
 * Maps to WeightRecordDao. weight and bodyFat have no setters and are set through the constructor
 * or the public fields.
 */
public class WeightRecord {

    public long id;
    public float weight;

    public float bodyFat;

    public WeightRecord(long id, float weight, float bodyFat) {
        this.id = id;
        this.weight = weight;
        this.bodyFat = bodyFat;
    }

    public WeightRecord() {
    }

    public float getBodyFat() {
        return bodyFat;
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
