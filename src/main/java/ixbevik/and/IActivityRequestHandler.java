/*
 * Lists what the game side can ask of the Android activity. GameApp pushes strings through putTail
 * and pulls an int back with getAnswer, so replies are polled rather than delivered.
 */
package ixbevik.and;

/**
 * The services the Android activity offers to the game.
 */
public interface IActivityRequestHandler {

    void openUrl(String open);

    /** Reads and resets the last answer; -1 when nothing is pending. */
    int getAnswer();

    String getUrlString(String ur);

    void rescaleAndCacheTexture(String filename, String newfilename, float scale);

    void rescaleAndCacheTexture(String filename, String newfilename, int x, int y);

    void adsViewSet(boolean showOnPhone, boolean showAlways);

    /** Hands a command, or a text to show, to the activity. */
    void putTail(String tail);

    void clearCache(int numDays);

    void getText(String question, String answer1, String answer2);

    String getAnswerS();

    void swarmSend(String what, int value1, int value2, String value3);

    String getString(String name);

    void putPreferences(String key, String value);

    /**
     * The putPreferences overloads take boxed types, so the static type of the value picks one; a
     * plain int argument autoboxes to the Integer form.
     */
    void putPreferences(String key, Integer value);

    void putPreferences(String key, Boolean value);

    void putPreferences(String key, Float value);

    void clearPreferences();

    void commitPreferences();

    void openEditPreferences(String key);
}
