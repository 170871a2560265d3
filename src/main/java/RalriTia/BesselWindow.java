package RalriTia;

//Bessel window, a normalized version of Bessel J1(pi*x)/(2*x)
final class BesselWindow extends FilterKernel
{
	final double weight(double x)
	{
		// At x = 0 the limit is used: J1(t) ≈ t/2 near 0, so J1(pi*x)/(2x) → pi/4.
		return (0 == x) ? (Math.PI / 4) : (besselJ1(Math.PI * x) / (2 * x));
	}

	final double getRadius()
	{
		return 3.2383;
	}

	//Rational polynomial approximation used by the Bessel J1 function for 0 <= x < 8.
	private static final double rationalApproxSmall(double x)
	{
		double[] p = { 5.811993540016061E20, -6.672106568924916E19, 2.3164335806340024E18, -3.588817569910106E16, 2.9087952638347756E14, -1.3229834803321265E12, 3.4132341823017006E09, -4.695753530642996E06, 2701.1227108923235 };
		double[] q = { 1.1623987080032122E21, 1.185770712190321E19, 6.092061398917522E16, 2.0816612213076075E14, 5.2437102621676495E11, 1.013863514358674E09, 1.5017935949985855E06, 1606.9315734814877, 1.0 };
		double n = p[8];
		double d = q[8];
		// Horner evaluation in x², so this ratio is even in x and orgx * ratio is odd, like J1.
		for (int i = 7; i >= 0; --i)
		{
			n = x * x * n + p[i];
			d = x * x * d + q[i];
		}

		return n / d;
	}

	//Rational polynomial approximation used by the Bessel J1 function for x >= 8.
	private static final double rationalApproxLarge1(double x)
	{
		double[] p = { 35224.66491336798, 62758.84524716128, 31353.963110915956, 4985.4832060594335, 211.15291828539623, 1.2571716929145342 };
		double[] q = { 35224.66491336798, 62694.34695935605, 31240.406381904104, 4930.396490181089, 203.07751891347593, 1.0 };
		double n = p[5];
		double d = q[5];
		for (int i = 4; i >= 0; --i)
		{
			n = (64 / (x * x)) * n + p[i];
			d = (64 / (x * x)) * d + q[i];
		}

		return n / d;
	}

	//Rational polynomial approximation used by the Bessel J1 function for x >= 8.
	private static final double rationalApproxLarge2(double x)
	{
		double[] p = { 351.17519143035526, 721.0391804904475, 425.98730116544425, 83.18989576738508, 4.568171629551227, 0.03532840052740124 };
		double[] q = { 7491.737417180912, 15414.177339265098, 9152.231701516992, 1811.1867005523513, 103.81875854621337, 1.0 };
		double n = p[5];
		double d = q[5];
		for (int i = 4; i >= 0; --i)
		{
			n = (64 / (x * x)) * n + p[i];
			d = (64 / (x * x)) * d + q[i];
		}

		return n / d;
	}

	//A rational polynomial based implementation of the Bessel J1 function
	private static final double besselJ1(double x)
	{
		if (x == 0.0)
			return 0.0;
		double orgx = x;
		// J1 is odd, so it is computed on |x| and the sign is restored at the end.
		if (x < 0.0)
			x = -x;
		if (x < 8.0)
			return orgx * rationalApproxSmall(x);
		double k = Math.sin(x);
		double j = Math.cos(x);
		// For x >= 8, sin x - cos x equals √2·sin(x - pi/4), the phase of the large-argument form.
		double z = (rationalApproxLarge1(x) * (k - j) + (8 / x) * rationalApproxLarge2(x) * (k + j)) / Math.sqrt(Math.PI * x);
		return (orgx < 0.0) ? -z : z;
	}
}
