/*
 * Holds a grid position x, y together with the chart it belongs to.
 */
package RalriTia;

final class ChartCell
{
	ChartCell(int x, int y, BaseChart c)
	{
		this.x = x;
		this.y = y;
		chart = c;
	}

	public int x;

	public int y;

	public BaseChart chart;
}
