/*
 * A marker event with no data; searchClick returns a fresh instance each call.
 */
package event;

/**
 * A search result was tapped: the search screen keeps its text in the history.
 */
public class Analytics {

    public static Analytics searchClick() {
        return new Analytics();
    }
}
