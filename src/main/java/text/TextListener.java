package text;

/**
 * Listener slot of StringConfig (kept by the config builder, never called).
 */
public interface TextListener {
}
