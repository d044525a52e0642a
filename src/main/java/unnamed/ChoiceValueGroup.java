/*
 * A label-less popup choice list that pairs each shown entry with its own value, and reports the
 * selected entry's value through NameValue under a fixed name.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public final class ChoiceValueGroup extends ChoiceGroup implements NameValue {
    /**
     * Holds one value per appended entry in append order, so its indexes line up with the list's
     * item indexes.
     */
    private final Vector values = new Vector();
    private final String name;

    public ChoiceValueGroup(final String name) {
        super(null, Choice.POPUP);
        this.name = name;
    }

    public final int append(String stringPart, Image imagePart) {
        return appendWithValue(stringPart, imagePart, stringPart);
    }

    public final int appendWithValue(String stringPart, Image imagePart, String value) {
        values.addElement(value);
        return super.append(stringPart, imagePart);
    }

    public final String getValue() {
        int index = getSelectedIndex();
        // An index of -1 means nothing is selected, so an empty string is returned instead of
        // reading the vector.
        if (index == -1) return "";
        return values.elementAt(index).toString();
    }

    public final String getName() {
        return name;
    }

}
