/*
 * Enum of script engine options whose toString returns a lowercase label instead of the constant
 * name.
 */
package app.core;

public enum ScriptEngineType {
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");

    private final String label;

    private ScriptEngineType(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
