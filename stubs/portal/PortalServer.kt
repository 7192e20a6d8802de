// Stand-in for the portal's server, which can't be had here; not part of the app. The tests start it
// on port 443 of this machine, with the TLS key store that the build writes (see README).
// It answers what NotificationRequest asks: puid=<id> gets a picture name chosen for that id, and
// fuid=<id>&img=<name> gets a PNG of one colour taken from the name.
package portal

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Collections
import javax.imageio.ImageIO
import javax.net.ssl.SSLContext

class PortalServer {
    /** Every puid asked for, in order. */
    val puids: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val name = query["img"]
            val puid = query["puid"]
            val body = when {
                query.containsKey("fuid") && name != null -> picture(name)
                puid != null -> "pic-%08x".format(puid.hashCode()).toByteArray().also { puids.add(puid) }
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 400 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)

    companion object {
        /** The colour that the picture for name is painted in. */
        fun colour(name: String) = name.hashCode() or 0xff000000.toInt()

        fun picture(name: String): ByteArray {
            val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB)
            image.setRGB(0, 0, 48, 48, IntArray(48 * 48) { colour(name) }, 0, 48)
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
