/*
 * Checked exception used across the agent to wrap failures. It can carry a second throwable in the
 * public encapsulatedException field; when that field is set, getCause() and toString() answer
 * from that throwable instead of from this exception.
 */
package galnofen.android.core.exception;

/**
 * Class that indicates an exception while an operation is performed on the
 * Galnofen agent.
 * 
 *
 */
@SuppressWarnings("serial")
public class GalnofenException extends Exception {
	public GalnofenException(String message) {
		super(message);
	}

	public GalnofenException(String message, Throwable cause) {
		super(message, cause);
	}

	public GalnofenException(Throwable cause) {
		super(cause);
	}

	/**
	 * When encapsulatedException is set, this returns that throwable's own cause, not the
	 * throwable itself.
	 */
	public Throwable getCause() {
		if (hasEncapsulatedException()) {
			return encapsulatedException.getCause();
		}
		return super.getCause();
	}

	public Throwable encapsulatedException;

	/**
	 * @return the encapsulatedException
	 */
	public Throwable getEncapsulatedException() {
		return encapsulatedException;
	}

	public boolean hasEncapsulatedException() {
		return getEncapsulatedException() != null;
	}

	@Override
	public String toString() {

		if (hasEncapsulatedException()) {
			return encapsulatedException.toString();
		}
		return super.toString();
	}

}
