// Stand-in for NeoForge's IPayloadContext: what a payload handler may do; not NeoForge.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

/**
 * Only enqueueWork here; NeoForge's context also has player, reply and more.
 */
public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread: here, the calling thread, at once. */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
