/*
 * Starts an embedded Jetty server with sessions, a servlet that renders a chart into the session,
 * and GetSessionImage mapped to /getchart and to *.png. One client with a cookie manager asks
 * /make for a chart in each image format, then fetches it from /getchart with the returned query
 * string and checks the content type and decoded width. The order matters: the session made by
 * /make must reach /getchart through its cookie, or the image is not found. Unknown names and
 * requests without a session are checked for their error pages.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class SessionImageTest
{
    // Draws a chart and stores it in the session in the format given by ?f=
    public static class ChartServlet extends HttpServlet
    {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
        {
            MultiChart c = new MultiChart(30, 20, 0x00ff00);
            // The printed body is the query string that the test appends to /getchart. A missing
            // or non-numeric f makes parseInt throw.
            resp.getWriter().print(c.makeSession(req, "chart1", Integer.parseInt(req.getParameter("f"))));
        }
    }

    static HttpResponse<byte[]> get(HttpClient client, String url) throws Exception
    {
        return client.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build(),
            HttpResponse.BodyHandlers.ofByteArray());
    }

    @Test
    public void servesSessionImagesFromJetty() throws Exception
    {
        // Port 0 lets the OS choose a free port, read back from the connector after start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.addServlet(new ServletHolder(new ChartServlet()), "/make");
        ctx.addServlet(GetSessionImage.class, "/getchart");
        ctx.addServlet(GetSessionImage.class, "*.png");
        server.setHandler(ctx);
        server.start();
        try
        {
            String base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();
            // The CookieManager carries the session cookie between requests, so each /getchart
            // sees the session in which /make stored the image.
            HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
                .connectTimeout(Duration.ofSeconds(10)).build();
            int[] formats = { Chart.PNG, Chart.GIF, Chart.JPG, Chart.BMP, Chart.WMP };
            String[] types = { "image/png", "image/gif", "image/jpeg", "image/bmp", "image/vnd.wap.wbmp" };
            for (int i = 0; i < formats.length; ++i)
            {
                String query = new String(get(client, base + "/make?f=" + formats[i]).body());
                assertTrue(query, query.startsWith("img=chart1&id="));
                HttpResponse<byte[]> r = get(client, base + "/getchart?" + query);
                assertEquals(types[i], r.headers().firstValue("Content-Type").get());
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.body()));
                assertEquals(30, img.getWidth());
            }
            // The key comes from the servlet path when ?img= is missing
            HttpResponse<byte[]> r = get(client, base + "/chart1.png");
            // The last loop pass stored chart1 as WMP, so the key taken from the path finds that
            // image.
            assertEquals("image/vnd.wap.wbmp", r.headers().firstValue("Content-Type").get());

            String page = new String(get(client, base + "/getchart?img=nope").body());
            assertTrue(page, page.contains("Unable to retrieve image") && page.contains("No session image named &#39;nope&#39;"));
            // A fresh client sends no cookie, so the request has no session.
            page = new String(get(HttpClient.newHttpClient(), base + "/getchart?img=chart1").body());
            assertTrue(page, page.contains("No existing HTTP session"));
        }
        finally
        {
            server.stop();
        }
    }
}
