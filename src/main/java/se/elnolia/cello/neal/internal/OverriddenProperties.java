package se.elnolia.cello.neal.internal;

import java.text.Collator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Utility class for handling overridden <code>java.util.Properties</code>.<br>
 *
 */
public class OverriddenProperties
{
    /**
     * Variable containing original Properties.
     */
    private Properties original;

    /**
     * Map containing key/value pairs of properties prior to being modified.
     */
    private HashMap changed = new HashMap();

    /**
     * Properties that effectively have not changed, but
     * where the default has been confirmed. The default is 
     * set in this variable.
     */
    private Properties notChanged = new Properties();
    
    /**
     * Properties object that is to be modified.
     */
    private Properties modified;

    /**
     * <code>OverriddenProperties</code> constructor.
     * @param initialProperties Properties to be modified.
     */
    public OverriddenProperties(Properties initialProperties) {
        // The caller's Properties object is kept, not copied, so every set and restore acts
        // directly on the object the caller still holds.
        this.modified = initialProperties;
        // Snapshot taken once, at construction. setIfEmpty judges "originally present" against
        // this snapshot, never against the current state of modified.
        this.original = copy(modified);
    }

    /**
     * Copy a <code>Properties</code> object. <br>
     *
     * @param source Original <code>Properties</code> object. <br>
     *
     * @return Copied version of original <code>Properties</code>.
     */
    public static Properties copy(Properties source) {
        Properties copy = new Properties();
        // propertyNames() also walks the defaults chain, so the copy holds inherited defaults as
        // ordinary entries and has no defaults of its own.
        for (Enumeration e = source.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = source.getProperty(key);
            copy.setProperty(key, value);
        }
        return copy;
    }

    /**
     * Set the value of a key in the modified <code>Properties</code>.
     * 
     * <p>
     * The updated pair is also stored in the changed <code>HashMap</code>.<br>
     * 
     * @param key The name of the key.
     * @param newValue The new value for the key.
     * @return The old value.<br>
     *         Old value is null if it didn't exist previously.
     */
    public Object setProperty(String key, String newValue) {
        // Get current properties
        Object oldValue = modified.setProperty(key, newValue);
        
        // Handle the changed HashMap
        // - Only Changed the Map if NOT already existing.
        if ( !changed.containsKey(key) ) {
            // Only the value before the first change is recorded. For example, a=1, then set a=2,
            // then set a=3 leaves changed holding a -> 1, so restore goes back to 1. A null entry
            // means the key was absent from the table.
            changed.put(key, oldValue);
        }

        // Return the old value
        return oldValue;
    }

    /**
     * Iterate through multiple properties and set them.
     * 
     * <p>
     * Calls <code>setProperty</code> for each property in the provided <code>Properties</code> is performed on  <code>this</code>.
     * 
     * @param addProps properties to be set.
     */
    public void setProperties(Properties addProps) {
        for (Enumeration e = addProps.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = addProps.getProperty(key);
            // Each key goes through setProperty so the first-change bookkeeping applies to it as
            // well.
            setProperty(key, value);
        }
    }

    /**
     * Confirm that an property shall keep its value.
     * 
     *  <p>
     *    If the property-key already exists in the original properties, the value remain unchanged!<br/>
     *    If not, the property is <b>set</b> to the provided value.  
     * </p>
     *
     *@param newKey key to be set if it did not exist originally.
     *@param newValue value for the key.
     *@return If exists, the original value is returned.
     *        If not, the value previously held by the modified properties is returned.
     */
    public Object setIfEmpty(String newKey, String newValue) {
        // The test uses the snapshot, so a key added later through setProperty still counts as
        // absent and is overwritten here. A key present at construction keeps its current value;
        // the given value is only recorded as confirmed.
        String oldValue = original.getProperty(newKey);
        if (oldValue == null) {
            // Use the setProperty() method for the update.
            return setProperty(newKey, newValue);
        } else {
            // Confirmed value for existing key.
            // store the confirmed value in notChanged
            notChanged.setProperty(newKey, newValue);
            // Return old value.
            return oldValue;
        }
    }

    /**
     * Iterate through multiple properties and confirm them.
     * 
     * The modified properties are added.<br>
     * Keys must be unique.
     * 
     * Calls <code>setIfEmpty</code> for each property in the provided <code>Properties</code> is performed on  <code>this</code>.
     * 
     * @param confirmedProps old values to be confirmed for keys.
     */
    public void setIfEmpty(Properties confirmedProps) {
        for (Enumeration e = confirmedProps.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = confirmedProps.getProperty(key);
            // Each key goes through the single-key form, so the present/absent rule is applied per
            // key.
            setIfEmpty(key, value);
        }
    }

    /**
     * Used to restore modified properties to their original form.<br>
     * 
     * All properties are restored to their original values/state, based on the content of the property-map.
     * 
     * <p>
     * Makes the following local references invalid after execution.
     * <ul>
     * <li>changed
     * <li>modified
     * </ul>
     * 
     * <p>
     * Usage of this class no longer possible following execution.
     */
    public void restore() {
        // Any key that were modifed:
        // - if previously didn't exist,
        //   remove the pair from the modified Properties
        // - if previously did exist,
        //   reset the property to the value.
        Iterator iter = changed.keySet().iterator();
        // A null recorded value means the key did not exist before the first change, so the key is
        // removed rather than set.
        while (iter.hasNext()) {
            String nextKey = (String) iter.next();
            Object nextValue = changed.get(nextKey);
            if (nextValue != null) {
                // Original property were there...
                modified.setProperty(nextKey, (String) nextValue);
            } else {
                // Original property were NOT there...
                modified.remove(nextKey);
            }
        }
        // Clear any references to Property-object and Map.
        changed.clear();
        // After this, setProperty, restore and dump throw NullPointerException, and
        // getModifiedProperties returns null.
        changed = null;
        modified = null;
    }

    /**
     * Get the <code>Properties</code> with modifications.<br>
     * 
     *@return properties possibly with modifications.
     */
    public Properties getModifiedProperties() {
        // This is the caller's own object, or null after restore.
        return modified;
    }

    /**
     * Get the unmodified original <code>Properties</code>.<br>
     * 
     *@return unmodified properties.
     */
    public Properties getOriginalProperties() {
        // The snapshot itself is returned, so changes made to it alter later setIfEmpty decisions.
        return original;
    }

    public String toString() {
        return new StringBuffer()
                .append(this.dump("   "))
                .append("\n").toString();
    }

    public String dump(String indent) {
        return dump(indent, null, null, null, null, true);
    }
     
    /**
     * Any null text argument gets a default. With showEmpty false, a section whose map is empty is
     * left out, title included.
     */
    public String dump(String baseIndent, String headder, String footer, String modifiedTitle, String nonModifiedTitle, boolean showEmpty) {
     
        // Titles:
        // - if not given, assign default
        //   * headder/footer assigned
        //   * modified/non-modified section titles assigned
        // - show a section only if showEmpty is set or its list is non-empty.

        if (baseIndent == null) {
            baseIndent = "    ";
        }
        if (headder == null) {
            headder = "OverriddenProperties{\n";
        }
        if (footer == null) {
            footer = "}\n";   // ending in newline
        }
        if (modifiedTitle == null) {
            modifiedTitle =
                baseIndent + "Modified  (key : oldValue -> newValue) :\n";
        }
        if (nonModifiedTitle == null) {
            // The default title begins with an indented blank line to separate it from the
            // modified section.
            nonModifiedTitle =
                baseIndent
                    + "\n"
                    + baseIndent
                    + "Unchanged (key : oldValue (Default=newValue)) :\n";
        }


            String nextIndent = baseIndent + "  ";

            StringBuffer buf = new StringBuffer(headder);
            
            // Sorted Order, noncase sensitive (Collator attributes)!
            Collator coll = Collator.getInstance(Locale.US);
            // At SECONDARY strength, case differences are ignored when sorting. Keys that differ
            // only in case compare equal, so the TreeSet lists only one of them.
            coll.setStrength(Collator.SECONDARY);
            
            // -------- Modified ----------------------------------

            // Print modifed section if non-empty list?
            if (showEmpty ||  !changed.isEmpty()) {
                TreeSet uniqueKeys = new TreeSet(coll);
                uniqueKeys.addAll(changed.keySet());
                buf.append(modifiedTitle);

                // Get each entry (key)
                for (Iterator iter = uniqueKeys.iterator(); iter.hasNext();) {
                    String key = (String) iter.next();
                    // A null old value prints as "(null)" and means the key was added rather than
                    // changed.
                    String oldValue = (String) changed.get(key);
                    String newValue = modified.getProperty(key);
                    buf.append(nextIndent);
                    buf.append(key);
                    buf.append(" : ");
                    appendValue(buf, oldValue);
                    buf.append(" -> ");
                    appendValue(buf, newValue);
                    buf.append("\n");
                }
            }

            // -------- NonModified ------------------------------

            // Print non-modifed section if non-empty list?
            if (showEmpty ||  !notChanged.isEmpty() ) {
                TreeSet uniqueKeys = new TreeSet(coll);
                uniqueKeys.addAll(notChanged.keySet());
                buf.append(nonModifiedTitle);

                // Get each entry (key)
                for (Iterator iter = uniqueKeys.iterator(); iter.hasNext();) {
                    String key = (String) iter.next();
                    // The current value is printed first, and the value passed to setIfEmpty is
                    // printed as the Default.
                    String newValue = modified.getProperty(key);
                    String oldValue = notChanged.getProperty(key);
                    buf.append(nextIndent);
                    buf.append(key);
                    buf.append(" : ");
                    appendValue(buf, newValue);
                    buf.append("  (Default=");
                    appendValue(buf, oldValue);
                    buf.append(")\n");
                }
            }

            buf.append(footer);
            return buf.toString();
        }
    
    // ---- private methods ----------------
 
    private void appendValue(StringBuffer buf, String value) {        
        // Null and the empty string print differently, so an absent value can be told apart from
        // an empty one.
        if (value == null) {
            buf.append("(null)");
        } else if (value.equals("")) {
            buf.append("\"\"");
        } else {
            buf.append(value);
        }            
    }

}
