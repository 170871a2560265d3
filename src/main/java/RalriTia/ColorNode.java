package RalriTia;

// Color tree node
final class ColorNode {
	// Sum of the color components of all pixels in the subtree
	int red;
	int green;
	int blue;

	// Number of pixels in the subtree
	int count;

	// Child subtrees
	ColorNode[] children;

	// Parent node
	ColorNode parent;

	// Palette index
	int index;

	// Constructor
	ColorNode(boolean leaf) {
		if (!leaf) this.children = new ColorNode[8];
	}

	// Return the average color of the node as an RGB value
	final int toRgb() {
		return ((this.red + this.count / 2) / this.count & 0xFF) << 16 | ((this.green + this.count / 2) / this.count & 0xFF) << 8 | (this.blue + this.count / 2) / this.count & 0xFF;
	}

	// Discard the children and merge their values with the parent, and return the number
	// of child nodes in the structure minus one.
	final int mergeChildren() {
		int count = 0;
		for (int i = 0; i < 8; i++) {
			ColorNode child;
			if ((child = this.children[i]) != null) {
				count++;
				this.red += child.red;
				this.green += child.green;
				this.blue += child.blue;
				this.count += child.count;
			}
		}
		this.children = null;
		return count - 1;
	}
}
