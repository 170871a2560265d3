package RalriTia;

//
// A range of sectors of a pie chart that is exploded together (PieChart.setExplodeGroup).
//
final class ExplodeGroup
{
    int startIndex;
    int endIndex;
    //
    // -1 means a quarter of the pie radius.
    //
    int distance;

    ExplodeGroup(int startIndex, int endIndex, int distance)
    {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.distance = distance;
    }
}
