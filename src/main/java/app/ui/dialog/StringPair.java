/*
 * Holds two strings, set in the constructor and read back through getFirst and getSecond.
 */
package app.ui.dialog;

public class StringPair {
    public String second;
    public String first;

    public StringPair(String first,String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
