package events;

/**
 * Asks the TV schedule rows to empty their items.
 */
public class ClearItemsEvent {
}
