package dev.talnomex.areaprotection.zone;

/** Zone geometries. */
public enum Shape {
    BOX("Box"),
    CYLINDER("Cylinder"),
    POLYGON("Polygon"),
    /**
     * The whole dimension. Containment is just the dimension match.
     */
    GLOBAL("Global");

    public final String label;

    Shape(String label) {
        this.label = label;
    }

    public static Shape parse(String s, Shape fallback) {
        try {
            // Matching ignores case, and an unknown or null name returns the fallback.
            return valueOf(s.toUpperCase());
        } catch (Exception e) {
            return fallback;
        }
    }
}
