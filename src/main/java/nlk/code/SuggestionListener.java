package nlk.code;

/**
 * Told by a SuggestionBox when a suggestion is highlighted (selected) or taken (chosen).
 */
public interface SuggestionListener {
    /**
     * Called on every Up or Down move, even when the highlight does not change.
     */
    void suggestionSelected(String suggestion);

    void suggestionChosen(String suggestion);
}
