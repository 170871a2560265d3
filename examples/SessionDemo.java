import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

import RalriTia.*;

//
// An embedded Jetty serving a chart through the HTTP session: /chart draws the chart and stores
// it with makeSession, and GetSessionImage, mapped at /getchart, returns the image.
// Usage: java SessionDemo [port]   then open http://localhost:8080/chart
//
public class SessionDemo extends HttpServlet
{
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        MultiChart c = new MultiChart(320, 120, 0xffffcc, 0x000000, 1);
        c.addTitle("Session chart");
        c.addText(20, 50, "Drawn at " + new java.util.Date(), "normal", 10);
        resp.setContentType("text/html");
        resp.getWriter().print("<html><body><img src=\"getchart?" + c.makeSession(req, "chart1")
            + "\"></body></html>");
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = new Server(new InetSocketAddress("localhost", port));
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.addServlet(SessionDemo.class, "/chart");
        ctx.addServlet(GetSessionImage.class, "/getchart");
        server.setHandler(ctx);
        server.start();
        System.out.println("Open http://localhost:" + port + "/chart");
        server.join();
    }
}
