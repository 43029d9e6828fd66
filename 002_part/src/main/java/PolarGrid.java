/**
 * Builds a polar grid over the half-plane and spreads weighted samples onto the cells near each
 * sample. The constructor splits the angle range 0..π into at least ten sectors and the radius
 * into rings at least 10 units wide, capped at 50 rings, and places each PolarCell at the centre
 * of its sector and ring. addSample folds the angle into 0..π and visits the three sectors around
 * it, wrapping at the ends. Within each sector it visits up to five rings around the sample
 * radius. Each cell's value is weighted by radial closeness and by the squared cosine of the angle
 * difference, then handed to PolarCell.accumulate.
 */
public class PolarGrid
    {
        public double radius;
        public double angle;
        public int angleCount;
        public double angleStep;
        public int radialCount;
        public double maxRadius;
        public double radialStep;
        public PolarCell[][] cells;
        final AbstractOptimizer owner;

        public PolarGrid(AbstractOptimizer plugin, double maxDistance, double minRadius,
            int ringCount)
            {
            // When ChartUtils.breakLoops is set, both build loops stop after their first pass.
            boolean loopOnce = ChartUtils.breakLoops;
            
            owner = plugin;
            
            try
                {
                angleCount = Math.max(ringCount, 10);

                angleStep = Math.PI / angleCount;

                radialStep = Math.max(minRadius, 10.0);

                // The grid always spans at least ten rings. Example: maxDistance 300 and minRadius
                // 5 give step 10, radius 300 and 30 rings. A maxDistance of 800 gives 80 rings,
                // which the cap below turns into 50 rings of width 16.
                maxRadius = Math.max(maxDistance, 10.0 * radialStep);
                radialCount = (int)(maxRadius / radialStep);

                if (radialCount > 50)
                    {
                    radialCount = 50;
                    radialStep = maxRadius / radialCount;
                    }

                cells = new PolarCell[angleCount][radialCount];

                for (int ringIndex = 0; ringIndex < angleCount; ringIndex++)
                    {
                    for (int cellIndex = 0; cellIndex < radialCount; cellIndex++)
                        {
                        cells[ringIndex][cellIndex] = new PolarCell(plugin);
                        // Cells sit at sector and ring centres. With 10 sectors, sector 0 is at
                        // π/20 and ring 0 is at half a step.
                        cells[ringIndex][cellIndex].angle = 0.5 * angleStep
                            + ringIndex * angleStep;
                        cells[ringIndex][cellIndex].radius = 0.5 * radialStep
                            + cellIndex * radialStep;
                        
                        if (loopOnce)
                            break;
                        }
                    
                    if (loopOnce)
                        break;
                    }
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }

        public void addSample(double newRadius, double newAngle,
            double weight, double distance)
            {
            boolean oneIteration = ChartUtils.breakLoops;
            try
                {
                // The radius is floored at 0.001 so negative or zero radii map to ring 0.
                double r = Math.max(newRadius, 0.001);

                int minRing = (int)(r / radialStep);

                // Up to two rings on each side are visited. A radius past the outer ring leaves
                // ringBegin above ringEnd, so no ring is visited.
                int ringBegin = Math.max(0, minRing - 2);
                int ringEnd = Math.min(radialCount - 1, minRing + 2);

                // Angles are folded by π, not 2π, because the grid covers only half a turn.
                while (newAngle < 0)
                    {
                    newAngle += Math.PI;
                    
                    if (oneIteration)
                        break;
                    }

                while (newAngle > Math.PI)
                    {
                    newAngle -= Math.PI;
                    
                    if (oneIteration)
                        break;
                    }

                // An angle of exactly π gives baseIndex equal to angleCount, which the wrap below
                // turns into sector 0. Sector -1 becomes the last sector.
                int baseIndex = (int)(newAngle / angleStep);

                for (int aIndex = baseIndex - 1; aIndex <= baseIndex + 1; aIndex++)
                    {
                    int ringIndex = aIndex;

                    if (ringIndex < 0)
                        ringIndex += angleCount;

                    if (ringIndex >= angleCount)
                        ringIndex -= angleCount;

                    for (int cellIndex = ringBegin; cellIndex <= ringEnd; cellIndex++)
                        {
                        PolarCell cell = cells[ringIndex][cellIndex];

                        // Radial weight is 1 at the cell centre. At one step away it is 0.5, and
                        // squaring makes that 0.25.
                        double factor = radialStep /
                            (radialStep + Math.abs(r - cell.radius));

                        factor = factor * factor;

                        // The squared cosine treats a direction and its opposite alike, which
                        // matches the π period of the grid.
                        double value = Math.cos(newAngle - cell.angle);

                        value = value * value * distance * factor;

                        cell.accumulate(r, weight, value);
                        
                        if (oneIteration)
                            break;
                        }
                    
                    if (oneIteration)
                        break;
                    }
                }
            catch (Exception error)
                {
                ErrorLogger.log(error);
                }
            }
    }
