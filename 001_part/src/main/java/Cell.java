public class Cell {
	
	final Canvas owner;	
	
	public double originX;
	public double originY;
	
	public int index;
	public int width;
	public int height;

	
	public Cell(Canvas control,int index,int width,int height,double originX,double originY) {	
		this.owner = control;
		this.index = index;
		this.width = width;
		this.height = height;
		
		this.originX = originX;
		this.originY = originY;
		
	}

	// the area the cell covers: width by height from its origin
	public GeoRect getBounds() {
		return new GeoRect(originX, originX + width, originY, originY + height);
	}

}
