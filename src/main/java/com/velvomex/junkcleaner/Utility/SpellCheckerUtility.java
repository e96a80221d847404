package com.velvomex.junkcleaner.Utility;

public class SpellCheckerUtility {

    /*
    Returns true when, after stripping punctuation, the string holds at least
    two words that are each at least 3 characters long.
     */

    public boolean isStringAlpha(String currentPath) {
        int counter = 0;

        // A null path throws here.
        String edited = currentPath.replaceAll("[(){}<>/?|.,:;_\\-!@#$%^&+=''\"\"]+", "");

        //Collapse newlines and runs of spaces into single spaces
        String t = edited.replaceAll("[\n ]+", " ");
        String[] keywords = t.split(" ");
        // A single token fails even if long, e.g. "hello".
        if (keywords.length < 2) {
            return false;
        } else {

            for (String keyword : keywords) {

                if (keyword.length() >= 3)
                    counter += 1;

                // Returns at the second long word: "a.b cat dog" becomes "ab cat dog", so cat and
                // dog count and the result is true.
                if (counter == 2)
                    return true;
            }
        }

        return false;
    }
}
