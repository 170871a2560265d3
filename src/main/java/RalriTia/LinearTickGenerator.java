package RalriTia;

//
// Tick calculations for a linear scale.
//
final class LinearTickGenerator extends TickGenerator
{
    //
    // Add the next tick to the current one.
    //
    final double nextTick(double startTick, double tickInc)
    {
        return startTick + tickInc;
    }

    //
    // Align the start value to the previous tick before that start value.
    //
    final double alignStart(double value, double endPos, double delta)
    {
        // The grid is anchored at endPos. For example, endPos 100, value 33 and delta 10 give 100
        // - ceil(6.7) * 10 = 30.
        return endPos - Math.ceil((endPos - value) / delta) * delta;
    }
}
