/*
 * Drives the PicPrintShell window on the Swing event thread: it loads three JPEGs, reorders them
 * with Up and Down, removes one, clears the rest and cancels. Components are looked up by type and
 * button text with find, and every action runs through onEDT. Private methods of the shell are
 * reached by reflection through callPrivate. Loading completes after the call returns, so the test
 * polls the progress bar text before it uses the list.
 */
package us.selraro.pictureprint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PicPrintShellTest {

	/**
	 * Searches the component tree depth first and returns the first component of the given type.
	 * When text is given, the match must also be an AbstractButton with that label, because the
	 * cast assumes it. Returns null if nothing matches.
	 */
	public static <T extends Component> T find(Container parent, Class<T> type, String text) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs call on the event thread, waits for it and hands back its value. An exception thrown
	 * inside is caught into a one-slot array and rethrown on the calling thread, so the test sees
	 * the original exception and not one wrapped by invokeAndWait.
	 */
	public static <T> T onEDT(Callable<T> call) throws Exception {
		Object[] rv = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				rv[0] = call.call();
			} catch (Exception ex) {
				failure[0] = ex;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) rv[0];
		return t;
	}

	/**
	 * Looks up a method with no parameters when type is null, or with one parameter of that type,
	 * makes it accessible and invokes it. Only methods declared in the object's own class are
	 * found, not inherited ones.
	 */
	static Object callPrivate(Object target, String name, Class<?> type, Object arg) throws Exception {
		Method m = target.getClass().getDeclaredMethod(name, type == null ? new Class<?>[0] : new Class<?>[] { type });
		m.setAccessible(true);
		return type == null ? m.invoke(target) : m.invoke(target, arg);
	}

	@Test
	void loadReorderRemoveAndCancel(@TempDir Path dir) throws Exception {
		File a = MontageWorkerTest.solidJpeg(dir.toFile(), "a.jpg", Color.RED);
		File b = MontageWorkerTest.solidJpeg(dir.toFile(), "b.jpg", Color.GREEN);
		File c = MontageWorkerTest.solidJpeg(dir.toFile(), "c.jpg", Color.BLUE);

		PicPrintShell shell = onEDT(() -> {
			PicPrintShell s = new PicPrintShell();
			// Keeps the test JVM alive when Cancel closes the window.
			s.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			s.setVisible(true);
			return s;
		});
		assertNotNull(shell.getIconImage());
		Container pane = shell.getContentPane();
		AbstractButton up = find(pane, AbstractButton.class, "Up");
		AbstractButton down = find(pane, AbstractButton.class, "Down");
		AbstractButton remove = find(pane, AbstractButton.class, "Remove Image");
		JList<?> list = find(pane, JList.class, null);
		JProgressBar progress = find(pane, JProgressBar.class, null);
		// With no images loaded, Up is disabled.
		assertFalse(up.isEnabled());

		onEDT(() -> callPrivate(shell, "loadFilesfromFileArray", File[].class, new File[] { a, b, c }));
		// Polls for up to about 10 s.
		for (int i = 0; i < 100 && !"Finished loading 3 images.".equals(progress.getString()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Finished loading 3 images.", progress.getString());

		onEDT(() -> {
			list.setSelectedIndex(1);
			assertTrue(up.isEnabled());
			// Index 1 is b, and Up gives b, a, c.
			up.doClick();
			return null;
		});
		assertArrayEquals(new String[] { b.getPath(), a.getPath(), c.getPath() },
				(String[]) onEDT(() -> callPrivate(shell, "getJpegPaths", null, null)));

		onEDT(() -> {
			// The selection stays on b, now at index 0, so two Downs carry it to the end: first a,
			// b, c and then a, c, b.
			down.doClick();
			down.doClick();
			return null;
		});
		assertArrayEquals(new String[] { a.getPath(), c.getPath(), b.getPath() },
				(String[]) onEDT(() -> callPrivate(shell, "getJpegPaths", null, null)));

		onEDT(() -> {
			list.setSelectedIndex(0);
			// Removes a, the item at index 0, which leaves two items.
			remove.doClick();
			return null;
		});
		assertEquals(2, list.getModel().getSize());

		onEDT(() -> {
			find(pane, AbstractButton.class, "Remove All Images").doClick();
			find(pane, AbstractButton.class, "Cancel").doClick();
			return null;
		});
		assertEquals(0, list.getModel().getSize());
		// A frame that is no longer displayable shows that Cancel disposed the window.
		assertFalse(shell.isDisplayable());
	}
}
