/*
 * Lists the three stages the engine checker moves through, in forward order.
 */
package tts;

public enum EngineCheckState {
    CHECK_ENGINE_EXIST,
    CHECK_DATA,
    CHECK_COMPLETE;
}
