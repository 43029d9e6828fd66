/**
 * Computes a Butterworth low-pass magnitude, 1/sqrt(1+(f/cutoff)^(2·order)), so f equal to cutoff
 * gives about 0.707. The setters ignore changes that make no difference, clamp cutoff to at least
 * 0.00001 and order to at least 1, and raise the inherited dirty flag.
 */
public class ButterworthFilter extends Filter
    {
        public void setCutoff(float cutoff)
            {
            if (Math.abs(cutoff - this.cutoff) < 0.01f)
                return;

            this.cutoff = cutoff;

            this.cutoff = Math.max(0.00001f, this.cutoff);

            dirty = true;
            }

        public void setOrder(int order)
            {
            if (order == this.order)
                return;

            this.order = order;

            this.order = Math.max(1, this.order);

            dirty = true;
            }

        protected float cutoff = 35;
        protected int order = 4;

        @Override
        public float response(float frequency)
            {
            return (float)Math.sqrt(1.0 /
                (1.0 + (float)Math.pow(frequency / cutoff, 2.0 * order)));
            }
    }
