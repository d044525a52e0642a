#!/usr/bin/env python3
"""Stand-in for the portal's sign-in service, which is not rebuilt here.

Listens on localhost only, on the port given on the command line: python3 stubs/signin_server.py 18080
A POST whose form fields `user` and `password` are both non-empty is answered 200, any other request 403.
Each request's method, `Url` header and body are printed."""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs


class SignIn(BaseHTTPRequestHandler):
    def answer(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8", "replace")
        fields = parse_qs(body)
        accepted = self.command == "POST" and fields.get("user") and fields.get("password")
        print(self.command, self.headers.get("Url"), body, flush=True)
        self.send_response(200 if accepted else 403)
        self.send_header("Content-Length", "0")
        self.end_headers()

    do_POST = do_GET = answer

    def log_message(self, *args):
        pass


HTTPServer(("127.0.0.1", int(sys.argv[1])), SignIn).serve_forever()
