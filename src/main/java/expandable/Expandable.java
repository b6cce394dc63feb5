/*
 * Declares a single query reporting whether an implementing object is expanded.
 */
package expandable;

public interface Expandable {

    boolean isExpanded();
}
