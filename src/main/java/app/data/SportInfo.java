/*
 * Entity describing a sport item with ten values: a long id and nine strings, from name through
 * tag. Besides the plain getters, it exposes the id a second time as a time value and eight of the
 * strings a second time as A1 through A8. So one field may be read under two names.
 */
package app.data;

public class SportInfo {

    public long id;
    public String name;
    public String category;
    public String unit;
    public String imageUrl;
    public String description;
    public String icon;

    public String color;
    public String note;
    public String tag;


    /**
     * The argument order matches the field order. The parentheses around color and note change
     * nothing.
     */
    public SportInfo(long id, String name, String category, String unit, String imageUrl, String description, String icon,
                     String color,String note,String tag) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.unit = unit;
        this.imageUrl = imageUrl;
        this.description = description;
        this.icon = icon;
        this.color = (color);
        this.note=(note);
        this.tag = tag;
    }

    public SportInfo() {
    }

    public String getName() {
        return name;
    }


    public String getCategory() {
        return category;
    }


    public String getUnit() {
        return unit;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public String getDescription() {
        return description;
    }

    public String getColor() {
        return (this.color);
    }

    public String getIcon() {
        return icon;
    }

    public String getNote() {
        return (this.note);
    }

    public String getTag() {
        return tag;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * getTime and setTime read and write id, so setting a time overwrites the id.
     */
    public long getTime() {
        return id;
    }

    public void setTime(long time) {
        this.id = time;
    }

    /**
     * A1 to A8 follow constructor order from category to tag, and name has no A alias.
     */
    public String getA1() {
        return category;
    }

    public String getA2() {
        return unit;
    }

    public String getA3() {
        return imageUrl;
    }

    public String getA4() {
        return description;
    }

    public String getA5() {
        return icon;
    }

    public String getA6() {
        return color;
    }

    public String getA7() {
        return note;
    }

    public String getA8() {
        return tag;
    }
}
