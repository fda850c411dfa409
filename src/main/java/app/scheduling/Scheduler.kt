package app.scheduling

/**
 * Runs the app's background work on a fixed pool of threads.
 */
class Scheduler(val threads: Int) {
    val executor: java.util.concurrent.ExecutorService = java.util.concurrent.Executors.newFixedThreadPool(threads)
}
