/*
 * Tests GenericEventHelper and ExternalDataHelper with one listener class. Each listener records
 * its name plus the event value in calls and throws when named bad. The tests check that a
 * listener added twice is called once, that listeners run in the order added, that a thrown
 * exception stops the rest and reaches the caller, and that a retrieve passes each listener's
 * value on to the next.
 */
package org.quademex.wbeans.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventHelpersTest {
	List calls = new ArrayList();

	class Listener implements GenericEventListener, ExternalDataListener {
		String name;

		Listener(String name) {
			this.name = name;
		}

		public void eventOccured(GenericEvent e) throws Exception {
			call(e.getValue());
		}

		public void externalizeData(ExternalDataEvent e) throws Exception {
			// On retrieve the listener first records the value it received, then sets its own name
			// as the new value.
			call(e.getValue());
			if (e.isRetrieve())
				e.setValue(name);
		}

		void call(Object value) throws Exception {
			calls.add(name + value);
			if (name.equals("bad"))
				throw new Exception(name);
		}
	}

	@Test
	public void genericEventsReachListenersInOrder() throws Exception {
		GenericEventHelper h = new GenericEventHelper();
		Listener a = new Listener("a");
		h.addListener(a);
		h.addListener(new Listener("b"));
		// Adding a again leaves it in its first place, so the first event reaches a then b, once
		// each.
		h.addListener(a);
		h.fireEvent(this, null, new GenericEvent.Type("t"), "1");
		assertEquals(Arrays.asList(new String[] {"a1", "b1"}), calls);
		h.removeListener(a);
		h.addListener(new Listener("bad"));
		// After removal a is added again behind bad. bad throws, so a never records 2 and the list
		// ends at bad2.
		h.addListener(a);
		try {
			h.fireEvent(this, null, new GenericEvent.Type("t"), "2");
			fail("the listener's exception must reach the caller");
		} catch (Exception e) {
		}
		assertEquals(Arrays.asList(new String[] {"a1", "b1", "b2", "bad2"}), calls);
	}

	@Test
	public void externalDataIsRetrievedAndStored() throws Exception {
		ExternalDataHelper h = new ExternalDataHelper();
		Listener a = new Listener("a");
		h.addListener(a);
		h.addListener(new Listener("b"));
		h.addListener(a);
		// Retrieve starts from null and each listener sees what the one before it set: a sees null
		// and sets a, b sees a and sets b, so the result is b.
		assertEquals("b", h.fireRetrieveEvent(this, null, "data", null));
		h.fireStoreEvent(this, null, "data", null, "v");
		assertEquals(Arrays.asList(new String[] {"anull", "ba", "av", "bv"}), calls);
		h.addListener(new Listener("bad"));
		h.addListener(new Listener("c"));
		try {
			h.fireStoreEvent(this, null, "data", null, "w");
			fail("the listener's exception must reach the caller");
		} catch (Exception e) {
		}
		// Storing w reaches a, b and bad, which throws, so c is never called: four earlier entries
		// plus three gives seven.
		assertEquals(7, calls.size());
	}
}
