/*
 * Stand-in for the org.quademex.tfs template engine, written from the calls that wbeans makes;
 * it is not the engine itself.
 */
package org.quademex.tfs.std;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.quademex.tfs.EvaluationEnvironment;
import org.quademex.tfs.TemplateData;
import org.quademex.tfs.parser.AbstractParserExtension;
import org.quademex.tfs.parser.Function;
import org.quademex.tfs.parser.FunctionHost;
import org.quademex.tfs.parser.NamedTerm;
import org.quademex.tfs.parser.Parser;
import org.quademex.tfs.parser.ParserExtensions;
import org.quademex.tfs.parser.PartStatement;
import org.quademex.tfs.parser.Term;

/**
 * Parses templates: text is written as it stands, and ${expr name=expr ...} writes one value.
 * An expression is a string literal "...", an integer, a path a.b.c or a call
 * ext:name(expr, ...) of an extension's function.
 */
public class AbsynthParser implements Parser {
	protected String charset;
	protected ParserExtensions extensions;

	public AbsynthParser(String charset, ParserExtensions extensions) {
		this.charset = charset == null ? "UTF-8" : charset;
		this.extensions = extensions;
	}

	static class Literal extends Term {
		Object value;

		public Object calculate(EvaluationEnvironment env) {
			return value;
		}
	}

	/**
	 * The first name is looked up in the environment, each next one as a subvalue of the value
	 * before it; null stops the path.
	 */
	static class Path extends Term {
		String[] names;

		public Object calculate(EvaluationEnvironment env) throws Exception {
			Object v = env.lookup(names[0]);
			for (int i = 1; i < names.length && v != null; i++)
				v = env.valueFactory.conform(env, v).subvalue(names[i]);
			return v;
		}
	}

	static class Call extends Term implements FunctionHost {
		Function function;
		Term[] arguments;

		public Object calculate(EvaluationEnvironment env) throws Exception {
			return function.calculate(this, env, arguments);
		}
	}

	/**
	 * Reading position in one template's text.
	 */
	static class Source {
		String name;
		String text;
		int pos;

		Exception error(String message) {
			return new Exception("Template " + name + ": " + message + " at position " + pos);
		}

		/**
		 * Skips white space and gives the next character.
		 */
		char skip() throws Exception {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
				pos++;
			if (pos >= text.length())
				throw error("unclosed ${");
			return text.charAt(pos);
		}

		boolean next(char c) {
			return pos < text.length() && text.charAt(pos) == c;
		}

		void expect(char c) throws Exception {
			if (skip() != c)
				throw error("'" + c + "' expected");
			pos++;
		}

		String identifier() throws Exception {
			int start = pos;
			while (pos < text.length()
					&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			if (pos == start)
				throw error("malformed expression");
			return text.substring(start, pos);
		}
	}

	public TemplateData parse(String name, InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int r;
		while ((r = in.read(buffer)) != -1)
			bytes.write(buffer, 0, r);
		String text = new String(bytes.toByteArray(), charset);
		PartStatement part = new PartStatement();
		int pos = 0;
		int start;
		while ((start = text.indexOf("${", pos)) >= 0) {
			if (start > pos)
				part.addText(text.substring(pos, start));
			Source s = new Source();
			s.name = name;
			s.text = text;
			s.pos = start + 2;
			Term value = expression(s);
			ArrayList params = new ArrayList();
			while (s.skip() != '}') {
				String param = s.identifier();
				s.expect('=');
				params.add(new NamedTerm(param, expression(s)));
			}
			part.addValue(value, (NamedTerm[]) params.toArray(new NamedTerm[params.size()]));
			pos = s.pos + 1;
		}
		if (pos < text.length())
			part.addText(text.substring(pos));
		return new TemplateData(name, part);
	}

	protected Term expression(Source s) throws Exception {
		char c = s.skip();
		if (c == '"') {
			int end = s.text.indexOf('"', s.pos + 1);
			if (end < 0)
				throw s.error("unclosed string");
			Literal l = new Literal();
			l.value = s.text.substring(s.pos + 1, end);
			s.pos = end + 1;
			return l;
		}
		String first = s.identifier();
		if (Character.isDigit(c)) {
			Literal l = new Literal();
			try {
				l.value = new Integer(first);
			} catch (NumberFormatException e) {
				throw s.error("malformed number");
			}
			return l;
		}
		if (s.next(':')) {
			s.pos++;
			String fun = s.identifier();
			AbstractParserExtension ext = extensions == null ? null : extensions.getExtension(first);
			if (ext == null)
				throw s.error("unknown extension " + first);
			Call call = new Call();
			call.function = ext.createFunction(fun);
			if (call.function == null)
				throw s.error("unknown function " + first + ":" + fun);
			s.expect('(');
			ArrayList args = new ArrayList();
			if (s.skip() != ')') {
				args.add(expression(s));
				while (s.skip() == ',') {
					s.pos++;
					args.add(expression(s));
				}
			}
			s.expect(')');
			call.arguments = (Term[]) args.toArray(new Term[args.size()]);
			return call;
		}
		ArrayList names = new ArrayList();
		names.add(first);
		while (s.next('.')) {
			s.pos++;
			names.add(s.identifier());
		}
		Path p = new Path();
		p.names = (String[]) names.toArray(new String[names.size()]);
		return p;
	}
}
