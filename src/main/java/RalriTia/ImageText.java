package RalriTia;

//
// Render Images as TTF text to form part of the text, for example for legend icons.
//
final class ImageText extends TTFText
{
    private DrawArea image;
    private DrawArea target;

    ImageText(DrawArea target, String image, int width, int height)
    {
        this.target = target;
        this.image = null;
        // A null or empty name gives a blank area of at least 1 x 1 pixels, and it is never
        // cached.
        if (MathUtils.isNullOrEmpty(image))
        {
            //
            // empty image
            //
            this.image = target.createSubArea(Math.max(1, width), Math.max(1, height));
            return;
        }

        //
        // Names starting with '*' are neither looked up in nor added to the
        // image cache
        //
        String cacheName = null;
        if (image.charAt(0) == '*')
        {
            String specialName;
            specialName = image.substring(1);
            image = specialName;
        }
        else
        {
            //
            // Is the image in the image cache?
            //
            cacheName = image + ":" + width + "," + height;
            this.image = target.findCachedArea(cacheName);
        }

        //
        // If not in cache, need to load the image from file and scale
        //
        if (this.image == null)
        {
            // The 1 x 1 area is only a holder. Loading gives it the file's own size.
            this.image = target.createSubArea(1, 1);
            this.image.load(image);

            //
            // Do we need to resize the image? We only resize if the width or height
            // is specified and is different from that in file. If only one of
            // width/height is specified (that is, not -1), the other dimension can be
            // derived to maintain the image's aspect ratio.
            //
            if (((width != -1) && (width != this.image.getWidth())) ||
                ((height != -1) && (height != this.image.getHeight())))
            {
                // The missing dimension keeps the file's aspect ratio. For example, a 200 x 100
                // file with height 50 gets width 100.
                if (width == -1)
                {
                    width = (int)Math.round((double)(this.image.getWidth()) * height /
                        this.image.getHeight());
                }

                if (height == -1)
                {
                    height = (int)Math.round((double)(this.image.getHeight()) * width /
                        this.image.getWidth());
                }

                this.image.resize(width, height);
            }
            
            //
            // Cache the image
            //
            if (cacheName != null)
                target.cacheArea(cacheName, this.image);
        }
    }

    public final int getWidth()
    {
        return image.getWidth();
    }

    public final int getHeight()
    {
        return image.getHeight();
    }

    /**
     * The image acts as a single line. Its whole height lies above the baseline, so the descender
     * is 0.
     */
    public final int getLineHeight()
    {
        return getHeight();
    }

    public final int getLineDistance()
    {
        return getHeight();
    }

    public final int getAscender()
    {
        return getHeight();
    }

    public final int getDescender()
    {
        return 0;
    }

    public final void draw(int x, int y, int color, int alignment)
    {
        drawOn(target, x, y, color, alignment);
    }

    public final void drawOn(DrawArea a, int x, int y, int color, int alignment)
    {
        // The colour is ignored, because the image is merged as it is.
        a.merge(image, x, y, alignment, 0);
    }

    /**
     * The image cannot be broken. Layout does nothing, and there is never a next line.
     */
    final void startLayout(int startX, int maxWidth) {}

    final TTFText getNextLine(int maxWidth)
    {
        return null;
    }

    public final String toString()
    {
        return "(Image, w=" + getWidth() + ", h=" + getHeight() + ")";
    }
}
