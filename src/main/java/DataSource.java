/**
 * Abstract base with no members; subclasses get only a shared type from it.
 */
public abstract class DataSource {
}
