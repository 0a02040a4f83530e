// Stand-in for the PatternLockView library (com.andrognito.patternlockview), written for this project.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    private PatternLockUtils() {
    }

    /** Concatenates row * dotCount + column of each dot, e.g. (0,0),(1,1),(2,2) -> "048". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        int dotCount = view != null ? view.getDotCount() : 3;
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return sb.toString();
    }
}
