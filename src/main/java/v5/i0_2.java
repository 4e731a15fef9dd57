/*
 * Base of the dispatchers that hand their work to a pool of worker threads.
 */
package v5;

public abstract class i0_2 extends s {}
