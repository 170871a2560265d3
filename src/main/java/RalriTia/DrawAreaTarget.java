package RalriTia;

// This is a child class of Drawable for drawing DrawAreas onto other DrawAreas.
final class DrawAreaTarget extends Drawable {
    private DrawArea area;

    DrawAreaTarget(DrawArea d) {
        area = d;
    }

    final int getPreferredWidth() { return area.getWidth(); }

    final int getPreferredHeight() { return area.getHeight(); }

    final void draw(DrawArea d, int dx, int dy) { area.clone(d, dx, dy, Chart.TopLeft); }
}
