package unnamed;

/**
 * One brush stamp on the face: its position, its colour index and whether it is drawn.
 */
public final class StrokeRecord
{
	public int x;
	public int y;
	public int color;
	public boolean visible;
}
