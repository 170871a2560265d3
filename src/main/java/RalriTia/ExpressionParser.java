/*
 * Evaluates an arithmetic expression in the part of the string between start and end by recursive
 * descent. parseSum handles + and -, parseProduct handles *, /, % and ^ at one shared level, left
 * to right, and parseUnary reads an optional sign before a number or a parenthesised group.
 * nextToken feeds them through shared state: position, the current token, and currentChar, which
 * is the operator found just after that token.
 */
package RalriTia;

//Recursive descent parser for arithmetic expressions
final class ExpressionParser
{
	ExpressionParser(String expression, int start, int end)
	{
		this.expression = expression;
		this.position = start;
		this.end = end;
	}

	final double evaluate()
	{
		return parseSum();
	}

	private double parseSum()
	{
		double result = parseProduct();
		while ((currentChar == '+') || (currentChar == '-'))
		{
			result = (currentChar == '+') ? (result + parseProduct()) : (result - parseProduct());
		}

		return result;
	}

	private double parseProduct()
	{
		double result = parseUnary();
		// These operators share one precedence, so 2^3*2 gives 16 and 2*3^2 gives 36.
		while ((currentChar != 0) && ("*/^%".indexOf(currentChar) != -1))
		{
			double nextOperand;
			switch (currentChar)
			{
			case '*':
				result *= parseUnary();
				break;

			case '/':
				if (0 == (nextOperand = parseUnary()))
				{
					// 0/0 gives 1; any other division by zero gives a value near the double
					// maximum with the dividend's sign.
					result = (0 == result) ? 1 : ((result > 0) ? 1.79E308 : -1.79E308);
				}
				else
				{
					result /= nextOperand;
				}
				break;

			case '%':
				result %= parseUnary();
				break;

			default:
				result = Math.pow(result, parseUnary());
				break;
			}
		}

		return result;
	}

	private double parseUnary()
	{
		boolean negate = false;
		nextToken();
		// An empty token with a sign as currentChar means a leading sign, as in -3.
		if ((token.length() == 0) && (('-' == currentChar) || ('+' == currentChar)))
		{
			negate = ('-' == currentChar);
			nextToken();
		}

		double result = parseAtom();
		return (negate ? -result : result);
	}

	private double parseAtom()
	{
		if (0 == token.length())
		{
			// ****** must be expression enclosed in parenthesis ******
			if ('(' != currentChar)
				return 0;
			double result = parseSum();
			// Reads past the closing parenthesis so that currentChar holds the operator after the
			// group.
			nextToken();

			return result;
		}

		// *** must be constant ***
		return MathUtils.parseDoubleOrZero(token);
	}

	private void nextToken()
	{
		token = "";
		currentChar = 0;
		if (position != -1)
			position = MathUtils.indexOfNonBlank(expression, position);
		if ((position == -1) || (position >= end))
			return;

		int j;
		if ((j = MathUtils.indexOfAnyFrom(expression, position, "+-*/%^()")) == position)
		{
			currentChar = expression.charAt(position++);
			return;
		}

		if ((j == -1) || (j >= end))
			j = end;

		token = expression.substring(position, j).trim();
		currentChar = (j < end) ? expression.charAt(j) : 0;
		position = j + ((j < end) ? 1 : 0);
	}

	private String expression;

	private int position;

	private int end;

	private String token;

	char currentChar;
}
