/*
 * Checked exception carrying the name of a circle that was used before being ensured, with a
 * message pointing the caller to ensure.
 */
package com.dranoren.digitallife.family;

public class CircleNotEnsuredException extends Exception {
    private String circleName;

    public CircleNotEnsuredException(String _circleName) {
        super(String.format("The specified circle %s has not been ensured. Call method ensure to check-in with home server.", _circleName));
        circleName = _circleName;
    }

    public String getCircleName() { return circleName; }
}
