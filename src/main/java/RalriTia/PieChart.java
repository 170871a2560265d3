/*
 * Builds and draws a pie or donut chart, optionally with 3D depth, offset sectors and exploded
 * groups. The setters only record radii, 3D settings, explode groups, label settings and data. The
 * work happens in later steps that share the sectors array. layoutContent turns values into shares
 * and fills the legend. layoutAxes, which needs those shares, resolves the defaults left at -1,
 * computes each sector's angles and origin, expands and draws labels, and spreads the side labels
 * so they do not overlap. drawContent paints the sectors' depth-sorted shapes and then their
 * connectors.
 */
package RalriTia;

import java.util.Collections;
import java.util.Vector;

public class PieChart extends BaseChart
{
	private int centerX;
	private int centerY;
	private int radius;
	private int innerRadius;
	/**
	 * Start angle in degrees; setStartAngle keeps it in [0, 360) for clockwise and in [-360, 0)
	 * for counterclockwise, so its sign carries the direction.
	 */
	private double startAngle;

	private double tiltAngle;
	private double depth3D;
	private boolean fixedTilt;
	/**
	 * Per-sector 3D offsets along the tilt direction, matched by index; sectors past the end of
	 * the array get none.
	 */
	private double[] explodeOffsets = null;

	private TextLabel labelStyle = new TextLabel();
	private int labelLayout;
	private int labelPos;
	/**
	 * labelMinY and labelMaxY bound the vertical spread of side labels; -1 is replaced in
	 * layoutAxes by 0 and chartHeight.
	 */
	private int labelMinY;
	private int labelMaxY;
	private int joinLineColor;
	private int joinLineWidth;
	private int lineColor;

	private Sector[] sectors = null;
	/**
	 * ExplodeGroup entries applied in insertion order, so a sector in several groups gets the sum
	 * of their moves.
	 */
	private Vector explodeGroups = new Vector();

	/**
	 * Turns each sector's value into its share of the total, kept in fraction. Entries
	 * equal to 1.7E308 add nothing and get share 0. If the sum is zero every sector gets an equal
	 * share, so four sectors get 0.25 each.
	 */
	private void normalizeWeights()
	{
		if (null == sectors)
			return;
		double sum = 0;
		for (int i = 0; i < sectors.length; ++i)
		{
			if (sectors[i].value != Chart.NoValue)
				sum += sectors[i].value;
		}
		for (int i = 0; i < sectors.length; ++i)
		{
			if (sum == 0)
				sectors[i].fraction = 1.0 / sectors.length;
			else if (sectors[i].value != Chart.NoValue)
				sectors[i].fraction = sectors[i].value / sum;
			else
				sectors[i].fraction = 0;
		}
	}

	/**
	 * a1 is the start angle in radians; its sign picks the direction, so setStartAngle(90, false)
	 * stores -270 and arrives here as -3π/2, direction 0, a1 = 3π/2.
	 */
	private void computeGeometry(double a1)
	{
		double tiltAngleRad = Math.PI;
		int xRadius = radius;
		int yRadius = radius;
		int innerXRadius = innerRadius;
		int innerYRadius = innerRadius;

		// Without a fixed tilt the angle stays π, so the depth points straight down and the tilt
		// only flattens the vertical radii: radius 70 at 45 degrees gives yRadius (int)(70 ×
		// 0.7071) = 49.
		if (fixedTilt)
		{
			tiltAngleRad = Math.toRadians(tiltAngle);
		}
		else
		{
			double m = Math.abs(Math.cos(Math.toRadians(tiltAngle)));
			yRadius = (int)(radius * m);
			innerYRadius = (int)(innerRadius * m);
		}

		double sinT = Math.sin(tiltAngleRad);
		double cosT = Math.cos(tiltAngleRad);
		int depthX = (int)Math.round(depth3D * sinT);
		int depthY = (int)Math.round(depth3D * cosT);

		double a0 = 0;
		int direction = (a1 >= 0) ? 1 : 0;
		a1 = Math.abs(a1);
		if (null != sectors)
		{
			for (int i = 0; i < sectors.length; ++i)
			{
				double a01;
				// A full share stops just short of 2π and an empty one gets a tiny span, so after
				// normalizing, a full sector's end does not land on its start and an empty sector
				// still has distinct ends.
				if (sectors[i].fraction >= 1.0)
					a01 = a0 + 2.0 * Math.PI - 1e-11;
				else if (sectors[i].fraction <= 0)
					a01 = a0 + 1e-11;
				else
					a01 = a0 + sectors[i].fraction * 2.0 * Math.PI;

				int explodeX = 0;
				int explodeY = 0;
				if ((null != explodeOffsets) && (i < explodeOffsets.length))
				{
					explodeX = (int)Math.round(explodeOffsets[i] * sinT);
					explodeY = (int)Math.round(explodeOffsets[i] * cosT);
				}

				// Clockwise sectors run from a0 + a1 to a01 + a1. Counterclockwise ones are
				// mirrored by negating both ends and swapping them, so the start stays the smaller
				// angle.
				if (direction != 0)
				{
					sectors[i].setGeometry(centerX - explodeX, centerY + explodeY, xRadius,
						yRadius, innerXRadius, innerYRadius, DateUtils.normalizeAngle(a0 + a1),
						DateUtils.normalizeAngle(a01 + a1), depthX + explodeX, depthY + explodeY,
						tiltAngleRad, (null != explodeOffsets) && (explodeOffsets.length > 0));
				}
				else
				{
					sectors[i].setGeometry(centerX - explodeX, centerY + explodeY, xRadius,
						yRadius, innerXRadius, innerYRadius, DateUtils.normalizeAngle(-a01 - a1),
						DateUtils.normalizeAngle(-a0 - a1), depthX + explodeX, depthY + explodeY,
						tiltAngleRad, (null != explodeOffsets) && (explodeOffsets.length > 0));
				}

				a0 = a01;
			}

			if ((explodeGroups != null) && (sectors.length > 0))
			{
				for (int idx1 = 0; idx1 < explodeGroups.size(); ++idx1)
				{
					ExplodeGroup g = (ExplodeGroup)explodeGroups.elementAt(idx1);

					int g1 = MathUtils.clampInt(0, g.startIndex, sectors.length - 1);
					int g2 = MathUtils.clampInt(0, g.endIndex, sectors.length - 1);
					if ((g1 == 0) && (g2 == sectors.length - 1))
						continue; // ignore groups covering all sectors
					if (g1 - g2 == 1)
						continue; // ignore groups that wrap around to cover all sectors
					// Counter-clockwise, the group runs clockwise from g2's start to g1's end.
					double a = (direction != 0)
						? DateUtils.midAngle(sectors[g1].sectorStartAngle, sectors[g2].sectorEndAngle)
						: DateUtils.midAngle(sectors[g2].sectorStartAngle, sectors[g1].sectorEndAngle);
					// Distance -1 means a quarter of the horizontal radius, so radius 70 gives 17.
					int distance = (g.distance == -1) ? (xRadius / 4) : g.distance;
					if (distance <= 0)
						continue;

					// Moves along the group's middle angle, with sin giving x and cos giving y,
					// and scales y by the flattening so the move follows the ellipse.
					int trX = (int)Math.round(distance * Math.sin(a));
					int trY = (int)Math.round(distance * Math.cos(a) * yRadius / xRadius);
					// A group given backwards wraps past the last sector: with 5 sectors, g1 3 and
					// g2 1, g2 becomes 6 and sectors 3, 4, 0, 1 move.
					if (g2 < g1)
						g2 += sectors.length;
					for (int idx2 = g1; idx2 <= g2; ++idx2)
					{
						Sector s = sectors[idx2 % sectors.length];
						s.originX += trX;
						s.originY -= trY;
					}
				}
			}
		}
	}

	/**
	 * Reads each placeholder command from p, sets its value from sector i, and then lets p build
	 * the final string. Commands not handled here go to fillFormatted with -1 and the sector
	 * index.
	 */
	final String expandLabel(AttributeSink p, int i)
	{
		Sector s = sectors[i];
		String cmd;
		while ((cmd = p.nextCommand()) != null)
		{
			if (cmd.equals("label") || cmd.equals("dataSetName"))
			{
				p.setTagValue(s.name);
			}
			else if (cmd.equals("value"))
			{
				p.setTagValue(formatter.format(p.getParam(), s.value));
			}
			else if (cmd.equals("percent"))
			{
				String formatStr = p.getParam();
				// With no format given, the percent uses "2", so a share of 0.25 is formatted as
				// 25.0 with "2".
				if (MathUtils.isNullOrEmpty(formatStr))
					formatStr = "2";
				p.setTagValue(formatter.format(formatStr, s.fraction * 100.0));
			}
			else if (cmd.equals("sector") || cmd.equals("dataSet"))
			{
				p.setTagValue(formatter.format(p.getParam(), i));
			}
			else
				fillFormatted(p, formatter, -1, i, cmd);
		}
		return p.expandVariables(formatter);
	}

	private String expandLabelText(int i, String text, int textType)
	{
		return expandLabel(new AttributeSink(text, textType), i);
	}

	public PieChart(int width, int height, int bgColor, int edgeColor, int raisedEffect)
	{
		// set3D(0) gives depth 0 and, because the depth is 0, tilt 0. It runs before setSize, so
		// it must not pass depth -1, which would read chartHeight.
		setPieSize(150, 100, 70);
		set3D(0);
		startAngle = 0;

		labelPos = -1;
		labelLayout = 1;
		labelMinY = -1;
		labelMaxY = -1;
		labelStyle.bgColor = -1;
		joinLineColor = -1;
		joinLineWidth = 1;
		lineColor = -1;

		setSize(width, height);
		setBackground(bgColor, edgeColor, raisedEffect);
	}

	public PieChart(int width, int height, int bgColor, int edgeColor)
	{
		this(width, height, bgColor, edgeColor, 0);
	}

	public PieChart(int width, int height, int bgColor)
	{
		this(width, height, bgColor, Chart.Transparent, 0);
	}

	public PieChart(int width, int height)
	{
		this(width, height, 0xFFFF0000, Chart.Transparent, 0);
	}

	/**
	 * Swaps the radii when innerR is larger, so (100, 100, 30, 50) gives radius 50 and inner
	 * radius 30. The radius is kept at least 1 and the inner radius at least 0.
	 */
	public void setDonutSize(int cx, int cy, int r, int innerR)
	{
		if (innerR > r)
		{
			int t = r;
			r = innerR;
			innerR = t;
		}
		centerX = cx;
		centerY = cy;
		radius = Math.max(1, r);
		innerRadius = Math.max(0, innerR);
	}

	public void setPieSize(int cx, int cy, int r)
	{
		setDonutSize(cx, cy, r, 0);
	}

	/**
	 * Depth -1 becomes chartHeight / 20 but at least 1, using the height at call time, so height
	 * 300 gives 15. Tilt -1 becomes 0 when the depth argument is 0 and 45 otherwise, so set3D()
	 * gives 45.
	 */
	public void set3D(int depth, double tiltAngle, boolean nonVisual3D)
	{
		this.depth3D = depth;
		this.tiltAngle = tiltAngle;
		this.fixedTilt = nonVisual3D;
		if (this.depth3D == -1)
			this.depth3D = Math.max(chartHeight / 20, 1);
		if (this.tiltAngle == -1)
			this.tiltAngle = (depth == 0) ? 0 : 45;
	}

	public void set3D(int depth, double tiltAngle)
	{
		set3D(depth, tiltAngle, false);
	}

	public void set3D(int depth)
	{
		set3D(depth, -1, false);
	}

	public void set3D()
	{
		set3D(-1, -1, false);
	}

	/**
	 * Copies the offsets into a new array; null or empty clears them. Tilt -1 means 45. depth3D is
	 * left as it was.
	 */
	public void set3D(double[] explodeOffsets, double tiltAngle, boolean nonVisual3D)
	{
		if ((null == explodeOffsets) || (explodeOffsets.length == 0))
			this.explodeOffsets = null;
		else
		{
			this.explodeOffsets = new double[explodeOffsets.length];
			for (int i = 0; i < explodeOffsets.length; ++i)
				this.explodeOffsets[i] = explodeOffsets[i];
		}
		this.tiltAngle = (tiltAngle == -1) ? 45 : tiltAngle;
		this.fixedTilt = nonVisual3D;
	}

	public void set3D(double[] explodeOffsets, double tiltAngle)
	{
		set3D(explodeOffsets, tiltAngle, false);
	}

	public void set3D(double[] explodeOffsets)
	{
		set3D(explodeOffsets, 45, false);
	}

	public void set3D2(double[] explodeOffsets, double tiltAngle, boolean nonVisual3D)
	{
		set3D(explodeOffsets, tiltAngle, nonVisual3D);
	}

	public void set3D2(double[] explodeOffsets, double tiltAngle)
	{
		set3D(explodeOffsets, tiltAngle);
	}

	public void set3D2(double[] explodeOffsets)
	{
		set3D(explodeOffsets);
	}

	public void setStartAngle(double a, boolean clockWise)
	{
		// Java's % keeps the sign of the dividend, so -30 gives -30 and then 330. The
		// counterclockwise shift makes 0 become -360, still negative.
		double startA = a % 360.0;
		if (startA < 0)
			startA += 360.0;
		if (!clockWise)
			startA -= 360.0;
		startAngle = startA;
	}

	public void setStartAngle(double a)
	{
		setStartAngle(a, true);
	}

	public void setExplode(int i, int distance)
	{
		setExplodeGroup(i, i, distance);
	}

	public void setExplode(int i)
	{
		setExplode(i, -1);
	}

	public void setExplodeGroup(int startSector, int endSector, int distance)
	{
		explodeGroups.addElement(new ExplodeGroup(startSector, endSector, distance));
	}

	public void setExplodeGroup(int startSector, int endSector)
	{
		setExplodeGroup(startSector, endSector, -1);
	}

	public void setLabelFormat(String formatString)
	{
		labelStyle.text = formatString;
	}

	public TextBox setLabelStyle(String font, double fontSize, int fontColor)
	{
		labelStyle.fontName = font;
		labelStyle.fontHeight = fontSize;
		labelStyle.fontColor = fontColor;
		return labelStyle;
	}

	public TextBox setLabelStyle(String font, double fontSize)
	{
		return setLabelStyle(font, fontSize, 0xFFFF0002);
	}

	public TextBox setLabelStyle(String font)
	{
		return setLabelStyle(font, 8, 0xFFFF0002);
	}

	public TextBox setLabelStyle()
	{
		return setLabelStyle(null, 8, 0xFFFF0002);
	}

	public void setLabelPos(int labelPos, int joinLineColor)
	{
		// Values up to 32767 select layout 1. Larger values keep only their low 15 bits and select
		// layout 0, so 32788 gives position 20 with layout 0.
		if (labelPos <= 32767)
		{
			this.labelPos = labelPos;
			labelLayout = 1;
		}
		else
		{
			this.labelPos = labelPos & 32767;
			labelLayout = 0;
		}
		this.joinLineColor = joinLineColor;
	}

	public void setLabelPos(int labelPos)
	{
		setLabelPos(labelPos, -1);
	}

	public void setLabelLayout(int layoutMethod, int labelPos, int minY, int maxY)
	{
		this.labelLayout = layoutMethod;
		this.labelPos = labelPos;
		this.labelMinY = minY;
		this.labelMaxY = maxY;
	}

	public void setLabelLayout(int layoutMethod, int labelPos, int minY)
	{
		setLabelLayout(layoutMethod, labelPos, minY, -1);
	}

	public void setLabelLayout(int layoutMethod, int labelPos)
	{
		setLabelLayout(layoutMethod, labelPos, -1, -1);
	}

	public void setLabelLayout(int layoutMethod)
	{
		setLabelLayout(layoutMethod, -1, -1, -1);
	}

	public void setJoinLine(int color, int width)
	{
		joinLineColor = color;
		joinLineWidth = width;
	}

	public void setJoinLine(int color)
	{
		setJoinLine(color, 1);
	}

	public void setLineColor(int lineColor, int joinLineColor)
	{
		// -1 leaves the stored color unchanged, so either color can be set alone.
		if (lineColor != -1)
			this.lineColor = lineColor;
		if (joinLineColor != -1)
			this.joinLineColor = joinLineColor;
	}

	public void setLineColor(int lineColor)
	{
		setLineColor(lineColor, -1);
	}

	public void setData(double[] data, String[] labels)
	{
		// Cleared first, so null or empty data leaves no sectors. Sectors beyond the end of labels
		// keep their default name.
		sectors = null;
		if ((null == data) || (data.length == 0))
			return;

		sectors = new Sector[data.length];
		for (int i = 0; i < data.length; ++i)
		{
			sectors[i] = new Sector(i);
			sectors[i].value = data[i];
			if (labels != null && i < labels.length)
				sectors[i].name = labels[i];
		}
	}

	public void setData(double[] data)
	{
		setData(data, null);
	}

	public Sector sector(int i)
	{
		// Returns null when there is no data or i is at or past the last index.
		return ((null != sectors) && (sectors.length > i)) ? sectors[i] : null;
	}

	public String getHTMLImageMap(String url, String queryFormat, String extraAttr,
		int offsetX, int offsetY)
	{
		if (null == sectors || sectors.length == 0)
			return null;

		if ((null != url) && url.equals("{disable}"))
			return null;

		// Without a query format, each area links with its sector's index, label, value and
		// percent.
		url = DateUtils.appendQuery(url,
			DateUtils.replaceDefault(queryFormat,
				"sector={sector}&label={label}&value={value}&percent={percent}"));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sectors.length; ++i)
		{
			Sector s = sectors[i];
			String sectorCoor = s.getImageCoor(offsetX, offsetY);
			if (null == sectorCoor)
				continue;

			// The URL and the extra attributes are expanded per sector with text types 2 and 1.
			// The label's area reuses the same expanded strings.
			String areaUrl = expandLabelText(i, url, 2);
			String areaAttr = expandLabelText(i, extraAttr, 1);
			DateUtils.appendAreaTag(sb, sectorCoor, areaUrl, areaAttr);

			String labelCoor = s.getLabelCoor(offsetX, offsetY);
			if (null != labelCoor)
				DateUtils.appendAreaTag(sb, labelCoor, areaUrl, areaAttr);
		}
		return sb.toString();
	}

	//
	// Normalize the sector weights and add the sectors to the legend
	//
	final void layoutContent()
	{
		// Runs before the legend check, so the shares used by layoutAxes are set even when there
		// is no legend.
		normalizeWeights();
		if (legend == null || sectors == null)
			return;

		// add sectors to legend
		for (int i = 0; i < sectors.length; ++i)
		{
			Sector s = sectors[i];
			if (s.value != Chart.NoValue && !MathUtils.isNullOrEmpty(s.name))
				legend.addEntry((i + 1) * 10000, new PieLabelFormatter(this, i), s.fillColor);
		}
	}

	//
	// Lay out the sectors and their labels
	//
	final void layoutAxes()
	{
		if (null == sectors)
			return;

		// The chart-wide defaults are written back into the fields, so a later call sees them as
		// already set.
		if (this.lineColor == -1)
			lineColor = 0xFFFF0007;

		if ((null == labelStyle.text) || (labelStyle.text.length() == 0))
			labelStyle.text = (labelLayout == 1) ? ("&label&\n&percent&%") : ("{label} ({percent}%)");

		if (labelPos == -1)
			labelPos = (int)((labelLayout == 1) ? (radius / 10) : (radius * 0.35));

		if (joinLineColor == -1)
			joinLineColor = (labelLayout == 1) ? Chart.Transparent : 0xFFFF0007;

		if (labelStyle.bgColor == -1)
			labelStyle.bgColor = (labelLayout == 1) ? Chart.Transparent : 0xFFFF0007;

		computeGeometry(Math.toRadians(startAngle));
		for (int i = 0; i < sectors.length; ++i)
		{
			Sector s = sectors[i];
			if (s.value == Chart.NoValue)
				continue;

			setColor(0xFFFF0007, s.fillColor);
			// Each per-sector setting left at -1 takes the chart-wide one, so settings made on a
			// sector itself win.
			if (s.joinLineColor == -1)
				s.joinLineColor = joinLineColor;
			if (s.joinLineWidth == -1)
				s.joinLineWidth = joinLineWidth;
			if (s.borderColor == -1)
				s.borderColor = lineColor;
			if (s.sideFillColor == -1)
				s.sideFillColor = halfColor(s.fillColor);
			if (s.sideEdgeColor == -1)
				s.sideEdgeColor = halfColor(s.borderColor);
			if (s.labelPos == -1)
				s.labelPos = labelPos;
			if (s.labelLayoutMode == -1)
				s.labelLayoutMode = labelLayout;

			// A negative fontHeight takes the chart-wide style but keeps the sector's own text.
			if (s.label.fontHeight < 0)
			{
				String labelStyleString = s.label.text;
				s.label = (TextLabel)labelStyle.clone();
				s.label.text = labelStyleString;
			}

			if (MathUtils.isNullOrEmpty(s.label.text))
				s.label.text = labelStyle.text;
			// Expands the placeholders with text type 4 only for sectors that have a value; others
			// are skipped above and keep their raw text.
			s.label.text = expandLabelText(i, s.label.text, 4);
			s.drawLabel(drawArea);
		}

		if (labelMinY == -1)
			labelMinY = 0;
		if (labelMaxY == -1)
			labelMaxY = chartHeight;

		int startIndex;
		// Finds where the angle order enters the right half (midAngle ≤ π). If sector 0 is already
		// there, it walks back from the end over right-half sectors. With midAngles 0.8, 2.4, 3.9
		// and 5.5, startIndex is 0, sectors 0 and 1 go right, and 2 and 3 go left.
		if (sectors[0].midAngle <= Math.PI)
		{
			int k;
			for (k = sectors.length - 1; (k >= 0) && (sectors[k].midAngle <= Math.PI); --k)
			{
			}
			startIndex = (k + 1) % sectors.length;
		}
		else
		{
			for (startIndex = 1; startIndex < sectors.length; ++startIndex)
			{
				if (sectors[startIndex].midAngle <= Math.PI)
					break;
			}
		}

		int k = 0;
		Vector leftLabels = new Vector();
		// Only sectors with layout mode 0 and joinX ≥ 0 take part. Right-side labels start a fixed
		// gap past the circle's right edge.
		for (; k < sectors.length; ++k)
		{
			Sector s = sectors[(startIndex + k) % sectors.length];
			if (s.midAngle > Math.PI)
				break;
			if ((s.value != Chart.NoValue) && (s.labelLayoutMode == 0) &&
				(s.joinX >= 0))
			{
				s.label.posX = centerX + radius + s.labelPos;
				leftLabels.addElement(s);
			}
		}
		// spreadLabels needs each list ordered top to bottom. The right half comes out that way
		// clockwise and reversed counterclockwise; the left half is the opposite.
		if (startAngle < 0)
			Collections.reverse(leftLabels);
		spreadLabels(leftLabels);

		leftLabels.clear();
		for (; k < sectors.length; ++k)
		{
			Sector s = sectors[(startIndex + k) % sectors.length];
			if ((s.value != Chart.NoValue) && (s.labelLayoutMode == 0) &&
				(s.joinX >= 0))
			{
				// Left-side labels end the gap before the circle's left edge, so their width is
				// subtracted.
				s.label.posX = centerX - radius - s.labelPos - s.label.width;
				leftLabels.addElement(s);
			}
		}
		if (startAngle >= 0)
			Collections.reverse(leftLabels);
		spreadLabels(leftLabels);
	}

	//
	// Draw the chart on the drawArea
	//
	final void drawContent()
	{
		if (null == sectors)
			return;

		Vector d = new Vector(sectors.length * 5);
		for (int i = 0; i < sectors.length; ++i)
			sectors[i].collectShapes(drawArea, d);

		// Uses DrawLayer's natural ordering and paints from the end of the sorted list back. The
		// connectors follow, so they lie over every sector shape.
		Collections.sort(d);
		for (int j = d.size() - 1; j >= 0; --j)
			((DrawLayer)d.elementAt(j)).draw(drawArea);

		for (int k = 0; k < sectors.length; ++k)
			sectors[k].drawConnector(drawArea);
	}

	// Move the label at idx (and, if needed, the labels before it) upwards by up to delta;
	// returns the distance actually moved
	private int shiftLabel(Vector leftLabels, int idx, int delta, int topSpace, int bottomSpace)
	{
		TextLabel t = ((Sector)leftLabels.elementAt(idx)).label;
		// Caps the upward move by half of the room above plus the label's net move so far (labelShift).
		// With topSpace 4, delta 10 and labelShift 0, maxDelta is 7 and the other 3 is added to topSpace,
		// but topSpace never exceeds bottomSpace.
		int maxDelta = (topSpace + delta + ((Sector)leftLabels.elementAt(idx)).labelShift + 1) / 2;
		if (delta > maxDelta)
		{
			topSpace += delta - maxDelta;
			delta = maxDelta;
			if (topSpace > bottomSpace)
			{
				delta += topSpace - bottomSpace;
				topSpace = bottomSpace;
			}
		}

		// With no label before it, the room above is the distance to labelMinY, which bounds the
		// whole upward push.
		int shift = t.posY - labelMinY;
		if (idx > 0)
		{
			TextLabel prev = ((Sector)leftLabels.elementAt(idx - 1)).label;
			shift = t.posY - prev.posY - prev.height;
			if (shift < delta)
				shift += shiftLabel(leftLabels, idx - 1, delta - shift, topSpace, bottomSpace);
		}
		if (shift > delta)
			shift = delta;
		// The result is never negative, and labelShift records the net move with upward moves
		// counted negative.
		if (shift <= 0)
			return 0;

		t.posY -= shift;
		((Sector)leftLabels.elementAt(idx)).labelShift -= shift;
		return shift;
	}

	// Spread the labels so that they do not overlap
	private void spreadLabels(Vector leftLabels)
	{
		for (int i = 1; i < leftLabels.size(); ++i)
		{
			TextLabel t = ((Sector)leftLabels.elementAt(i)).label;
			TextLabel prev = ((Sector)leftLabels.elementAt(i - 1)).label;
			// Each pair overlaps when the previous label's bottom passes the next one's top. This
			// relies on the list being in top-to-bottom order.
			int overlap = prev.posY + prev.height - t.posY;
			if (overlap > 0)
			{
				// Half of the overlap moves t down, capped so t stays above labelMaxY. The labels
				// above are asked to rise by the rest, and whatever they cannot absorb also moves
				// t down: with overlap 10 and only 2 absorbed above, t moves down 8.
				int leftOverlap = overlap / 2;
				if (t.posY + t.height + leftOverlap > labelMaxY)
					leftOverlap = labelMaxY - t.posY - t.height;
				int shifted = shiftLabel(leftLabels, i - 1, overlap - leftOverlap, leftOverlap,
					labelMaxY - t.posY - t.height);
				t.posY += overlap - shifted;
				((Sector)leftLabels.elementAt(i)).labelShift += overlap - shifted;
			}
		}
	}
}
