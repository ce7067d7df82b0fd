/*
 * Exposes one shared FrameAssembler instance through a static field for reuse.
 */
package app.device.protocol;

public abstract class AssemblerHolder {
    public static final FrameAssembler assembler = new FrameAssembler();
}
