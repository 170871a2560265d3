package RalriTia;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet extracts a chart image or map image from a session, and return it as an image in
 * an HTTP response. This provides an alternative mechanism for getting the chart/map images.
 * <p>
 * The session image to get is determined by the parameter ?img="<i>imageKey</i>". If the ?img=
 * parameter is missing, the last part of the servlet path without its file extension is used as
 * the key. If a session image is not found, an error page is shown instead.
 *
 */
public class GetSessionImage extends HttpServlet
{
    static
    {
        // 15 x 15 GIF image data
        byte[] noImageIconBytes = new byte[] {
            'G', 'I', 'F', '8', '9', 'a', 15, 0, 15, 0, -128, 0, 0, 0, 0, -128, -1, -1, 0, 44, 0, 0, 0, 0, 15, 0,
            15, 0, 0, 2, 35, 4, -126, -87, 97, -67, -22, -36, -109, -52, 44, -118, 40, 78, -47, -66, -36, 28, 31,
            -25, -115, -43, 6, 89, -24, 73, -118, -19, 85, -82, -99, 59, -123, 38, 88, 0, 0, 59
        };
    }

    public GetSessionImage()
    {
    }

    /**
     * This static method can be used to extracts a chart image or map image from a session, and
     * return it as an image in an HTTP response. It is a utility method to be called from a servlet.
     *
     * @param req the HTTPServletRequest
     * @param resp the HTTPServletResponse
     */
    public static final void getImage(HttpServletRequest req, HttpServletResponse resp)
        throws IOException
    {
        // Get the session, if it exists
        HttpSession session = req.getSession(false);

        // getSession(false) never creates a session. A request without one gets the error page.
        byte[] imageData;
        String error;
        if (session != null)
        {
            // Get the session image key. Use "img" request parameter if provided.
            String imageKey = req.getParameter("img");
            if (imageKey == null)
            {
                //
                // imageKey not provided. Use the last part of the servlet path without the
                // file extension.
                //
                String servletPath = req.getServletPath();
                // For "/charts/abc.png" the key is "abc". With no slash, lastIndexOf returns -1,
                // so the start becomes 0. A dot at or before the key start, as in "/a.b/c", is
                // ignored, and the key runs to the end.
                int keyStart = servletPath.lastIndexOf('/') + 1;
                int keyEnd = servletPath.lastIndexOf('.');
                if ((keyEnd == -1) || (keyEnd <= keyStart))
                    keyEnd = servletPath.length();
                imageKey = servletPath.substring(keyStart, keyEnd);
            }

            // Get the image data from the session
            imageData = (byte[]) session.getValue(imageKey);

            if (imageData == null)
                error = "No session image named '" + imageKey + "'.";
            else
                error = null;
        }
        else
        {
            imageData = null;
            error = "No existing HTTP session";
        }

        if (error != null)
        {
            // Cannot get the image - output an error message instead
            String requestUrl = req.getQueryString();
            // The full URL is rebuilt only when there is a query string, so the error shows what
            // was requested.
            if (requestUrl == null)
                requestUrl = req.getRequestURI();
            else 
                requestUrl = req.getRequestURL() + "?" + requestUrl;
            // Both parts come from the request, so they are HTML-escaped before being embedded.
            String finalMessage =
                "<html><body><h1>Unable to retrieve image</h1>" + "<ul>" + "<li>" + escapeHtml(requestUrl) +
                "<li>" + escapeHtml(error) + "</ul></body></html>";
            // No content type is set here, and getBytes uses the platform default charset.
            resp.getOutputStream().write(finalMessage.getBytes());
        }
        else
        {
            //
            // Check the image header to determine the image type.
            // (Caution: The image is should be GIF, PNG, BMP, JPG or WBMP.)
            //
            String imgType = "unknown";
            // The type is sniffed from leading bytes. PNG is matched on bytes 1 and 2 because byte
            // 0 is not ASCII. Two zero bytes are taken as WBMP. Anything else is sent as
            // image/unknown.
            if (imageData.length >= 3)
            {
                if ((imageData[0] == 'G') && (imageData[1] == 'I'))
                    imgType = "gif";
                else if ((imageData[1] == 'P') && (imageData[2] == 'N'))
                    imgType = "png";
                else if ((imageData[0] == 'B') && (imageData[1] == 'M'))
                    imgType = "bmp";
                else if (((imageData[0] & 255) == 0xFF) && ((imageData[1] & 255) == 0xD8))
                    imgType = "jpeg";
                else if ((imageData[0] == 0) && (imageData[1] == 0))
                    imgType = "vnd.wap.wbmp";
            }

            // Output the image to the response stream
            resp.setContentType("image/" + imgType);
            resp.getOutputStream().write(imageData);
        }
    }

    //
    // Escapes text so it can be placed safely inside HTML
    //
    private static String escapeHtml(String s)
    {
        // Null passes through as null.
        if (s == null)
            return null;
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < s.length(); ++i)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '<': ret.append("&lt;"); break;
                case '>': ret.append("&gt;"); break;
                case '&': ret.append("&amp;"); break;
                case '"': ret.append("&quot;"); break;
                case '\'': ret.append("&#39;"); break;
                default: ret.append(ch); break;
            }
        }
        return ret.toString();
    }

    //
    // The getImage method handles the processing
    //
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        // GET is the only handled method. Every request goes to the static helper.
        getImage(req, resp);
    }
}
