import com.ibm.ediag.cs.decoder.api.DecoderFactory;
import com.ibm.ediag.cs.decoder.bean.DtcRecordView;
import com.ibm.ediag.cs.decoder.impl.AbstractDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes one ECU answer frame with the decoder of a type.
 * <p>
 * Usage: <code>java -cp '002_graphics/target/lib/*' examples/DecoderExample.java TYPE key=value... HEXFRAME</code>,
 * e.g. <code>UNM position=2 size=2 factor=0.5 offset=-40 "unit= C" 620100</code>. The key=value pairs are
 * the encoding of the decoder; the frame is upper-case hex. Prints the value of <code>decode</code>
 * (a DTC as its code and status code) and the text of <code>decodeString</code>.
 */
public class DecoderExample {

	public static void main(String[] args) throws Exception {
		Map<String, String> encoding = new HashMap<String, String>();
		// args[0] is the type and the last argument is the frame, so only the arguments in between
		// are encoding pairs.
		for (int i = 1; i < args.length - 1; i++) {
			// The split is at the first '=', so a value may itself hold '='. An argument with no
			// '=' makes substring throw.
			int equals = args[i].indexOf('=');
			encoding.put(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
		AbstractDecoder decoder = DecoderFactory.singleton().createAbstractDecoderInstance(args[0], encoding, null, null, null);
		List<String> answer = List.of(args[args.length - 1]);

		Object value = decoder.decode(answer);
		if (value instanceof List) {
			StringBuilder records = new StringBuilder();
			for (Object record : (List<?>) value) {
				// The separator goes only between records.
				records.append(records.length() == 0 ? "" : ", ");
				if (record instanceof DtcRecordView) {
					DtcRecordView dtc = (DtcRecordView) record;
					records.append(dtc.getCode()).append(" status ").append(dtc.getStatusCode());
				} else {
					records.append(record);
				}
			}
			value = "[" + records + "]";
		}
		System.out.println("decode: " + value);
		System.out.println("decodeString: " + decoder.decodeString(answer));
	}
}
