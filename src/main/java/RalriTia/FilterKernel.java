package RalriTia;

//
// A FilterKernel gives the weight of a source pixel when an image is resampled.
//
abstract class FilterKernel
{
    //
    // The weight of a pixel at distance x from the sample point.
    //
    abstract double weight(double x);

    //
    // Get the radius of the non-zero part of the kernel.
    //
    abstract double getRadius();
}
