/*
 * Immutable name and value pair that answers NameValue with the strings given at construction.
 */
package unnamed;

public final class KeyValue implements NameValue {
    private final String name;
    private final String value;

    public KeyValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
