package renrotor.host

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Starts the stand-in for the service's server (stubs/server/server.py: API, login pages, geo-ip,
 * mirror lookup, mirror domains) once per JVM and sends it control lines. A running server is
 * found by its control port, so every Robolectric sandbox loading this object sees the same one.
 */
object StubServer {
    private const val CONTROL_PORT = 18443

    @Synchronized
    fun start() {
        if (accepts()) return
        val process = ProcessBuilder("python3", "stubs/server/server.py", "target/stub-server")
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val ready = CompletableFuture<Boolean>()
        thread(isDaemon = true) {
            val lines = process.inputStream.bufferedReader()
            ready.complete(lines.lineSequence().any { it == "ready" })
            lines.forEachLine {}
        }
        check(ready.get(60, TimeUnit.SECONDS)) { "stub server exited before it was ready" }
    }

    // Control lines: "down <ip>", "up <ip>", "servers <email> <json list>", "reset"; answers "ok".
    fun command(line: String): String = Socket("127.0.0.1", CONTROL_PORT).use { socket ->
        socket.getOutputStream().write("$line\n".toByteArray())
        socket.getInputStream().bufferedReader().readLine()
    }

    private fun accepts(): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", CONTROL_PORT), 1000) }
        true
    } catch (e: IOException) {
        false
    }
}
