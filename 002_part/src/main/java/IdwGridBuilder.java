/**
 * Builds two matching grids from a table of scattered points by inverse-distance weighting: each
 * cell of valueGrid gets the weighted mean of all point values and the same cell of weightGrid the
 * summed weight. Both grids cover the fine bounds padded by maxInfluence on every side, with
 * square cells of tileSize, and callers read the public fields after construction.
 */
public
class IdwGridBuilder
	{
	public Grid weightGrid;
	public Grid valueGrid;
	public IdwGridBuilder(Table table, String tableXColumn, String tableYColumn, String tableValueColumn, Bounds fineBoundsX, Bounds fineBoundsY, double tileSize, double maxInfluence)
		throws Exception
		{
		try {
			int xCount, yCount;
			double originX, originY, stepX, stepY;
			// Example: extent 100, maxInfluence 10 and tileSize 5 give (100+20)/5 = 24 cells
			// starting 10 below the minimum; the cast truncates any remainder.
			xCount = (int)((fineBoundsX.getExtent() + maxInfluence * 2) / tileSize);
			yCount = (int)((fineBoundsY.getExtent() + maxInfluence * 2) / tileSize);
			originX = fineBoundsX.getMin() - maxInfluence;
			originY = fineBoundsY.getMin() - maxInfluence;
			stepX = tileSize;
			stepY = tileSize;
			weightGrid = new Grid(originX, originY, stepX, stepY, xCount, yCount);
			valueGrid = new Grid(originX, originY, stepX, stepY, xCount, yCount);
			valueGrid.fill(0);
			weightGrid.fill(0);
			float[][] weights = weightGrid.getValues();
			float[][] values = valueGrid.getValues();
			int xi = table.indexOfColumn(tableXColumn);
			int yi = table.indexOfColumn(tableYColumn);
			int vi = table.indexOfColumn(tableValueColumn);
			for (int i = 0; i < xCount; ++i) {
				for (int j = 0; j < yCount; ++j) {
					// tiny start weight avoids dividing by zero
					double weight = 0.00000000000000000001, value = 0;
					double tileNor = originX + (stepX * i);
					double tileEst = originY + (stepY * j);
					double dx, dy, distSq, wgt;
					for (int k = 0; k < table.getRowCount(); ++k) {
						double px = table.getDouble(k, xi);
						double py = table.getDouble(k, yi);
						double pv = table.getDouble(k, vi);
						dx = tileNor - px;
						dy = tileEst - py;
						distSq = (dx * dx) + (dy * dy);
						// The weight is 1000 at distance zero and 500 at one cell width, falling
						// with squared distance; every row reaches every cell, because
						// maxInfluence only pads the grid.
						wgt = (stepX * stepX * 1000) / ((stepX * stepX) + distSq);
						weight += (float)wgt;
						value += (float)(wgt * pv);
					}
					weights[i][j] = (float)weight;
					values[i][j] = (float)(value / weight);
				}
			}
		}
		catch(Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
		}
	}
