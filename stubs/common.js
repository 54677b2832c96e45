// Shared part of the stand-ins in this folder (not an outside service itself): reads the keys and
// hosts from the program's application.yml, runs a small JSON/form HTTP server per stand-in, and
// holds the standard crypto the stand-ins and the program share (AES, MD5, HMAC-MD5, Base64).
const fs = require('fs');
const path = require('path');
const http = require('http');
const crypto = require('crypto');

// Reads the two top levels of application.yml ("section:" then "  key: value").
function readSettings(file = path.join(__dirname, '../src/main/resources/application.yml')) {
  const out = {};
  let section = null;
  for (const line of fs.readFileSync(file, 'utf8').split('\n')) {
    const m = line.match(/^( *)([\w.-]+):\s*(.*?)\s*$/);
    if (!m || line.trim().startsWith('#')) continue;
    const value = m[3].replace(/^"(.*)"$/, '$1');
    if (m[1] === '') out[(section = m[2])] = value || {};
    else if (m[1].length === 2 && typeof out[section] === 'object') out[section][m[2]] = value;
  }
  return out;
}

function log(name, ...args) {
  console.log(new Date().toISOString(), `[${name}]`, ...args);
}

// handler(url, body, headers) returns [status, replyObject]; a thrown error is a 400 reply.
function serve(name, host, handler) {
  const port = Number(new URL(host).port);
  http.createServer((req, res) => {
    let body = '';
    req.on('data', (c) => (body += c));
    req.on('end', () => {
      const url = new URL(req.url, host);
      let status, reply;
      try {
        [status, reply] = handler(url, body, req.headers);
      } catch (e) {
        [status, reply] = [400, { error: e.message }];
      }
      log(name, req.method, url.pathname, '->', status, JSON.stringify(reply));
      res.writeHead(status, { 'Content-Type': 'application/json;charset=UTF-8' });
      res.end(JSON.stringify(reply));
    });
  }).listen(port, '127.0.0.1', () => log(name, 'listening on', host));
}

const md5 = (text) => crypto.createHash('md5').update(text, 'utf8').digest();

function aes(mode, algorithm, key, iv, text) {
  if (mode === 'encrypt') {
    const c = crypto.createCipheriv(algorithm, key, iv);
    return Buffer.concat([c.update(text, 'utf8'), c.final()]).toString('base64');
  }
  const d = crypto.createDecipheriv(algorithm, key, iv);
  return Buffer.concat([d.update(Buffer.from(text, 'base64')), d.final()]).toString('utf8');
}

const randomHex = (bytes) => crypto.randomBytes(bytes).toString('hex');

// Access tokens carry their own HMAC, so a token handed out before a restart of the stand-in
// (and cached by the program) stays valid, as it would on the real service.
const hmac = (secret, text) => crypto.createHmac('sha256', secret).update(text).digest('hex').slice(0, 32);
const issueToken = (secret) => {
  const nonce = randomHex(8);
  return nonce + hmac(secret, nonce);
};
const tokenValid = (secret, token) => typeof token === 'string' && token.length === 48 && hmac(secret, token.slice(0, 16)) === token.slice(16);

module.exports = { readSettings, log, serve, md5, aes, randomHex, issueToken, tokenValid, crypto };
