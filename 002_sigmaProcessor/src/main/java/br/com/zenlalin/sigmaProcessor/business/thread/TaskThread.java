package br.com.zenlalin.sigmaProcessor.business.thread;

/**
 * Base of the processor's periodic tasks; each subclass runs its own loop in run().
 */
public class TaskThread extends Thread {
}
