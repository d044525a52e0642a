package unnamed;

/**
 * A named value, such as one field of a form that is posted.
 */
public interface NameValue {
    String getName();

    String getValue();
}
